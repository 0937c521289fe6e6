namespace java wyvern.rpc.client

enum TextStyle {
  TEXT_DAMAGE = 0,
  TEXT_PLAIN = 1,
  TEXT_ECHO = 2,
  TEXT_FIXED = 3,
  TEXT_HIT = 4,
  TEXT_INFO = 5,
  TEXT_IAP = 6,
  TEXT_SHOUT = 7,
  TEXT_SYSTEM = 8,
  TEXT_TALK = 9,
  TEXT_TELL = 10,
  TEXT_WARNING = 11,
  TEXT_WHISPER = 12,
  TEXT_WIZ = 13
}

enum InvDisplay {
  INVENTORY = 0,
  GROUND = 1,
  BAG = 2
}

enum Rarity {
  COMMON = 0,
  UNCOMMON = 1,
  POWERFUL = 2,
  VERY_POWERFUL = 3,
  ARTIFACT = 4,
  LEGENDARY = 5,
  EPIC = 6,
  GODLIKE = 7,
  UNIQUE = 8
}

enum Charm {
  NORMAL = 0,
  BLESSED = 1,
  CURSED = 2,
  DAMNED = 3,
  SACRED = 4
}

enum AmbientLight {
  DARKNESS = 0,
  TWILIGHT = 1,
  GLOOM = 2,
  DUSK = 3,
  DIM = 4,
  SHADED = 5
}

enum MissionState {
  DISABLED = 0,
  UNKNOWN = 1,
  ARRIVED = 2,
  ATTACK = 3,
  OFFSCREEN = 4,
  TALK = 5,
  VICINITY = 6,
  VISIBLE = 7
}

enum AudioType {
  MUSIC = 0,
  SOUND = 1
}

enum AudioOp {
  PLAY = 0,
  STOP = 1,
  STOP_ALL = 2
}

enum ClientImage {
  COMMANDLIST_ICON = 0,
  SOCIAL_ICON = 1,
  EMOTE_ICON = 2,
  LOOK_ICON = 3,
  HEAL_ICON = 4,
  GAME_MENU_ICON = 5,
  COMMAND_ICON = 6,
  RACE_ICON = 7,
  READY_ICON = 8,
  SPELLS_ICON = 9,
  INVENTORY_ICON = 10,
  TEXT_EXPAND_ICON = 11,
  FIREPAD_ICON = 12,
  BUTTONBAR_ICON = 13,
  BUILDER_SETTINGS = 14,
  BUILDER_PENCIL = 15,
  BUILDER_ERASER = 16,
  BUILDER_DROPPER = 17,
  BUILDER_UNDO = 18,
  BUILDER_FILL = 19,
  BUILDER_EXIT = 20
}

enum OutputView {
  CAMERA_ROLL = 0
}

enum ImageFormat {
}

enum ImageAlign {
}

struct TilePosition {
  1: i32 x,
  2: i32 y
}

struct ViewRectangle {
  1: i32 x,
  2: i32 y
}

struct LightColor {
}

struct BorderRecord {
  1: optional i8 westTopBorder,
  2: optional i8 northLeftBorder,
  3: optional i8 northRightBorder,
  4: optional i8 eastTopBorder,
  5: optional i8 eastBottomBorder,
  6: optional i8 southRightBorder,
  7: optional i8 southLeftBorder,
  8: optional i8 westBottomBorder,
  9: optional i32 westNeighbor,
  10: optional i32 eastNeighbor,
  11: optional i32 southNeighbor,
  12: optional i32 northNeighbor
}

struct TerrainRecord {
  1: i32 tile,
  2: optional BorderRecord borders
}

struct Light {
  1: i32 xOffset,
  2: i32 yOffset,
  3: i8 radius,
  4: optional LightColor color,
  5: optional i32 xShift,
  6: optional i32 yShift
}

struct ObjectRecord {
  1: i8 viewXOffset,
  2: i8 viewYOffset,
  3: i32 tile,
  4: optional i16 layer,
  5: optional i8 alpha,
  6: optional ViewRectangle clip,
  7: optional ObjectEffect effect
}

enum ObjectEffect {
  PETRIFICATION = 0,
  DETECT_OBJECT = 1,
  BOSS_MONSTER = 2,
  DESTINATION = 3,
  OUTLINE = 4,
  OUTLINED_BOSS = 5
}

struct FullScreenUpdate {
  1: list<list<TerrainRecord>> terrain,
  2: list<ObjectRecord> objects,
  3: optional list<Light> lights,
  4: AmbientLight ambient
}

struct StyleRun {
  1: string text,
  2: TextStyle style
}

struct MixedStyleRuns {
  1: list<StyleRun> styles
}

struct TileMapping {
  1: optional i32 tile,
  2: string path,
  3: optional string md5
}

struct TileMappings {
  1: map<string, TileMapping> mappings
}

struct StringMap {
  1: optional map<string, string> mappings
}

struct ImageData {
  1: string path,
  2: binary data
}

struct PictureInfo {
  1: binary data,
  2: optional string title,
  3: optional ImageFormat format,
  4: optional ImageAlign align,
  5: optional OutputView view
}

struct ClientImageInfo {
  1: ClientImage image
}

struct FileInfo {
}

struct Item {
  1: optional string desc,
  2: optional i32 tile,
  3: optional string itemId
}

struct ItemListView {
  1: string title,
  2: list<Item> items,
  3: optional string sharedCommand,
  4: optional list<string> itemCommands
}

struct ActionList {
  1: string title,
  2: list<string> actions,
  3: list<string> commands
}

struct TextPrompt {
  1: string title,
  2: string message,
  3: string command
}

struct YesNoPrompt {
  1: string title,
  2: string message,
  3: optional string yesTitle,
  4: string yesCommand,
  5: optional string noTitle,
  6: optional string noCommand
}

struct OptionsPrompt {
  1: string title,
  2: list<Item> options,
  3: list<bool> settings,
  4: string command,
  5: optional list<string> internalNames,
  6: optional string noneItem
}

struct AlertMessage {
  1: string title,
  2: string message,
  3: optional string dismiss
}

struct AudioEvent {
  1: AudioType type,
  2: optional AudioOp op,
  3: string id,
  4: i32 repeats,
  5: optional string path
}

struct InAppPurchase {
  1: optional string purchaseToken
}

struct InvRemove {
  1: InvDisplay display,
  2: i32 index
}

/** A set of properties that affect the behavior of the Exit object */
struct ExitProps {
  1: optional bool automatic,
  2: optional bool invisible,
  3: optional bool askMap,
  4: optional string teleportMsg
}

struct BuilderArch {
  1: string path,
  2: optional i32 cost,
  3: optional TileMapping image,
  4: optional string name
}

struct BuilderLocation {
  1: string mapPath,
  2: i32 mapX,
  3: i32 mapY
}

struct BuilderExit {
  1: BuilderLocation src,
  2: optional BuilderLocation dest,
  3: optional BuilderArch arch,
  4: optional BuilderArch destArch
}

struct ExitList {
  1: string title,
  2: string mapName,
  3: list<BuilderExit> exits
}

struct BuilderObject {
  1: optional Item item,
  2: optional ExitProps exitProps,
  3: optional string shortDesc,
  4: i32 mapX,
  5: i32 mapY
}

struct ResizeMapInfo {
  1: string name,
  2: i32 width,
  3: i32 height,
  4: i32 terrainCost,
  5: optional binary mapJpg
}

struct MapProperties {
  1: optional string path,
  2: string name,
  3: optional i32 mapWidth,
  4: optional i32 mapHeight,
  5: optional bool outdoors,
  6: optional i64 lightLevel,
  7: optional i32 startX,
  8: optional i32 startY
}

struct SignalEvent {
}

struct MissionUpdate {
  1: double angle,
  2: MissionState state
}

struct RangeInfo {
  1: i32 tile,
  2: string desc
}

struct LoadInfo {
  1: string name,
  2: i32 load,
  3: i32 encumbered,
  4: i32 burdened,
  5: i32 strained,
  6: i32 immobilized
}

struct ButtonInfo {
  1: optional i32 number,
  2: optional bool remove,
  3: optional bool blank,
  4: optional string title,
  5: optional string path
}

struct ButtonUpdate {
  1: optional list<ButtonInfo> buttons
}

struct ClientAction {
  1: i32 opcode,
  2: optional string data
}
