/*
 * Holds one record of nine fields and converts it to and from Apache Thrift protocols. Four fields
 * (display, names, tiles, itemIds) are written whenever they are non-null. Five are optional
 * (bagId, title, offsets, rarities, charms). Object fields count as set when non-null, while the
 * int bagId has its own bit in __isset_bitfield; equals, hashCode, compareTo, toString and both
 * encoders all rely on these set tests, so changing how "set" is tracked changes every one of
 * them. read and write pick an encoding through scheme(): the standard scheme writes tagged fields
 * that a reader matches by id or skips, and the tuple scheme writes a nine-bit presence mask
 * followed by bare values in field-id order. Java serialization reuses the same write and read
 * over a compact protocol.
 */
package wyvern.rpc.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

@SuppressWarnings({"all", "serial"})
public class InvResend implements TBase<InvResend, InvResend._Fields>, Serializable, Cloneable, Comparable<InvResend> {
  // Passed to writeStructBegin by the standard scheme's write.
  private static final TStruct STRUCT_DESC = new TStruct("InvResend");

  // Each descriptor pairs a field name with its wire type and id. Readers match on id and type,
  // not on name, so every id here must agree with the case labels in InvResendStandardScheme.read
  // and with the _Fields constants.
  private static final TField DISPLAY_FIELD_DESC = new TField("display", TType.I32, (short)1);
  private static final TField NAMES_FIELD_DESC = new TField("names", TType.LIST, (short)2);
  private static final TField TILES_FIELD_DESC = new TField("tiles", TType.LIST, (short)3);
  private static final TField ITEM_IDS_FIELD_DESC = new TField("itemIds", TType.LIST, (short)4);
  private static final TField BAG_ID_FIELD_DESC = new TField("bagId", TType.I32, (short)5);
  private static final TField TITLE_FIELD_DESC = new TField("title", TType.STRING, (short)6);
  // Declared as LIST; each TilePosition element is written by its own write method under a STRUCT
  // element type.
  private static final TField OFFSETS_FIELD_DESC = new TField("offsets", TType.LIST, (short)7);
  private static final TField RARITIES_FIELD_DESC = new TField("rarities", TType.LIST, (short)8);
  private static final TField CHARMS_FIELD_DESC = new TField("charms", TType.LIST, (short)9);

  // Both factories are shared for the life of the class; scheme() picks one per call, and each
  // getScheme returns a new scheme instance.
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new InvResendStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new InvResendTupleSchemeFactory();

  // Public fields can be assigned directly. For object fields that keeps the set test consistent,
  // because set just means non-null. Assigning bagId directly does not touch its isset bit, so the
  // number is then neither written nor compared until setBagIdIsSet(true) is called.
  public InvDisplay display;
  public List<String> names;
  public List<Integer> tiles;
  public List<Integer> itemIds;
  // Defaults to 0; an explicit 0 and an absent value differ only through isSetBagId.
  public int bagId; // optional
  public String title; // optional
  public List<TilePosition> offsets; // optional
  public List<Rarity> rarities; // optional
  public List<Charm> charms; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    DISPLAY((short)1, "display"),
    NAMES((short)2, "names"),
    TILES((short)3, "tiles"),
    ITEM_IDS((short)4, "itemIds"),
    BAG_ID((short)5, "bagId"),
    TITLE((short)6, "title"),
    OFFSETS((short)7, "offsets"),
    RARITIES((short)8, "rarities"),
    CHARMS((short)9, "charms");

    /**
     * Filled once by the static block from each constant's field name, so findByName returns null
     * for any unknown name.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1 to 9 map to the constants in order; any other id, including 0 and negatives, returns
      // null so callers can ignore unknown fields.
      switch(fieldId) {
        case 1: // DISPLAY
          return DISPLAY;
        case 2: // NAMES
          return NAMES;
        case 3: // TILES
          return TILES;
        case 4: // ITEM_IDS
          return ITEM_IDS;
        case 5: // BAG_ID
          return BAG_ID;
        case 6: // TITLE
          return TITLE;
        case 7: // OFFSETS
          return OFFSETS;
        case 8: // RARITIES
          return RARITIES;
        case 9: // CHARMS
          return CHARMS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Example: findByThriftIdOrThrow(10) gets null from findByThriftId and throws
      // IllegalArgumentException with the message "Field 10 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    /**
     * The id returned by getThriftFieldId matches the id in the corresponding TField descriptor
     * above.
     */
    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __BAGID_ISSET_ID = 0;
  // Bit 0, named by __BAGID_ISSET_ID, records whether bagId was assigned; a byte has room for
  // eight such flags, and only that bit is defined here.
  private byte __isset_bitfield = 0;
  // Lists the five fields whose metadata marks them OPTIONAL, in id order.
  private static final _Fields optionals[] = {_Fields.BAG_ID,_Fields.TITLE,_Fields.OFFSETS,_Fields.RARITIES,_Fields.CHARMS};
  // Exposes each field's requirement level and type description to generic Thrift tooling.
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in _Fields declaration order, which is also id order.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.DISPLAY, new FieldMetaData("display", TFieldRequirementType.DEFAULT,
        new EnumMetaData(TType.ENUM, InvDisplay.class)));
    tmpMap.put(_Fields.NAMES, new FieldMetaData("names", TFieldRequirementType.DEFAULT,
        new ListMetaData(TType.LIST,
            new FieldValueMetaData(TType.STRING))));
    tmpMap.put(_Fields.TILES, new FieldMetaData("tiles", TFieldRequirementType.DEFAULT,
        new ListMetaData(TType.LIST,
            new FieldValueMetaData(TType.I32))));
    tmpMap.put(_Fields.ITEM_IDS, new FieldMetaData("itemIds", TFieldRequirementType.DEFAULT,
        new ListMetaData(TType.LIST,
            new FieldValueMetaData(TType.I32))));
    tmpMap.put(_Fields.BAG_ID, new FieldMetaData("bagId", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.TITLE, new FieldMetaData("title", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.OFFSETS, new FieldMetaData("offsets", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, TilePosition.class))));
    tmpMap.put(_Fields.RARITIES, new FieldMetaData("rarities", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new EnumMetaData(TType.ENUM, Rarity.class))));
    tmpMap.put(_Fields.CHARMS, new FieldMetaData("charms", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new EnumMetaData(TType.ENUM, Charm.class))));
    // Wrapped as unmodifiable before publishing, then registered with FieldMetaData under
    // InvResend.class so a lookup by class returns this same map.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(InvResend.class, metaDataMap);
  }

  // Leaves every reference null, bagId 0 and its bit clear, so every field reads as unset; the
  // schemes then fill instances made this way.
  public InvResend() {
  }

  // Stores the given lists by reference, so later changes to a caller's list show through this
  // object; bagId and the other optional fields stay unset.
  public InvResend(
    InvDisplay display,
    List<String> names,
    List<Integer> tiles,
    List<Integer> itemIds)
  {
    this();
    this.display = display;
    this.names = names;
    this.tiles = tiles;
    this.itemIds = itemIds;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public InvResend(InvResend other) {
    // The bitfield is copied first, so bagId's set state carries over together with its raw value,
    // which is copied below even when unset.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetDisplay()) {
      this.display = other.display;
    }
    if (other.isSetNames()) {
      // Each list gets a new ArrayList, so adding or removing elements on the copy leaves other
      // untouched; the String and Integer elements are immutable, so sharing them is enough.
      List<String> __this__names = new ArrayList<String>(other.names);
      this.names = __this__names;
    }
    if (other.isSetTiles()) {
      List<Integer> __this__tiles = new ArrayList<Integer>(other.tiles);
      this.tiles = __this__tiles;
    }
    if (other.isSetItemIds()) {
      List<Integer> __this__itemIds = new ArrayList<Integer>(other.itemIds);
      this.itemIds = __this__itemIds;
    }
    this.bagId = other.bagId;
    if (other.isSetTitle()) {
      this.title = other.title;
    }
    if (other.isSetOffsets()) {
      // Each TilePosition is copied with its own copy constructor rather than shared, unlike the
      // enum elements of rarities and charms below, which are reused as they are.
      List<TilePosition> __this__offsets = new ArrayList<TilePosition>(other.offsets.size());
      for (TilePosition other_element : other.offsets) {
        __this__offsets.add(new TilePosition(other_element));
      }
      this.offsets = __this__offsets;
    }
    if (other.isSetRarities()) {
      List<Rarity> __this__rarities = new ArrayList<Rarity>(other.rarities.size());
      for (Rarity other_element : other.rarities) {
        __this__rarities.add(other_element);
      }
      this.rarities = __this__rarities;
    }
    if (other.isSetCharms()) {
      List<Charm> __this__charms = new ArrayList<Charm>(other.charms.size());
      for (Charm other_element : other.charms) {
        __this__charms.add(other_element);
      }
      this.charms = __this__charms;
    }
  }

  // Delegates to the copy constructor, so the result owns its own list containers and TilePosition
  // copies.
  public InvResend deepCopy() {
    return new InvResend(this);
  }

  @Override
  public void clear() {
    // Returns the object to the no-arg constructor's state: every reference null, and bagId 0 with
    // its bit cleared.
    this.display = null;
    this.names = null;
    this.tiles = null;
    this.itemIds = null;
    setBagIdIsSet(false);
    this.bagId = 0;
    this.title = null;
    this.offsets = null;
    this.rarities = null;
    this.charms = null;
  }

  public InvDisplay getDisplay() {
    return this.display;
  }

  // Setters return this so calls can be chained, for example new
  // InvResend().setDisplay(d).setTitle(t); passing null leaves the field unset.
  public InvResend setDisplay(InvDisplay display) {
    this.display = display;
    return this;
  }

  public void unsetDisplay() {
    this.display = null;
  }

  /** Returns true if field display is set (has been assigned a value) and false otherwise */
  public boolean isSetDisplay() {
    return this.display != null;
  }

  // Passing true does nothing, because for object fields the set state follows non-nullness; only
  // false clears the value. The readers call this with true after they have assigned the field.
  public void setDisplayIsSet(boolean value) {
    if (!value) {
      this.display = null;
    }
  }

  // Gives 0 both for a null list and for an empty one, so size alone cannot tell unset from empty;
  // isSetNames can.
  public int getNamesSize() {
    return (this.names == null) ? 0 : this.names.size();
  }

  // Returns null, not an empty iterator, when names is unset.
  public Iterator<String> getNamesIterator() {
    return (this.names == null) ? null : this.names.iterator();
  }

  // Creates the list on the first add, which also makes the field set; when the list came in
  // through setNames or the constructor, adding here changes the caller's list.
  public void addToNames(String elem) {
    if (this.names == null) {
      this.names = new ArrayList<String>();
    }
    this.names.add(elem);
  }

  public List<String> getNames() {
    return this.names;
  }

  public InvResend setNames(List<String> names) {
    this.names = names;
    return this;
  }

  public void unsetNames() {
    this.names = null;
  }

  /** Returns true if field names is set (has been assigned a value) and false otherwise */
  public boolean isSetNames() {
    return this.names != null;
  }

  public void setNamesIsSet(boolean value) {
    if (!value) {
      this.names = null;
    }
  }

  public int getTilesSize() {
    return (this.tiles == null) ? 0 : this.tiles.size();
  }

  public Iterator<Integer> getTilesIterator() {
    return (this.tiles == null) ? null : this.tiles.iterator();
  }

  // tiles holds Integer objects, so each int is boxed when added.
  public void addToTiles(int elem) {
    if (this.tiles == null) {
      this.tiles = new ArrayList<Integer>();
    }
    this.tiles.add(elem);
  }

  public List<Integer> getTiles() {
    return this.tiles;
  }

  public InvResend setTiles(List<Integer> tiles) {
    this.tiles = tiles;
    return this;
  }

  public void unsetTiles() {
    this.tiles = null;
  }

  /** Returns true if field tiles is set (has been assigned a value) and false otherwise */
  public boolean isSetTiles() {
    return this.tiles != null;
  }

  public void setTilesIsSet(boolean value) {
    if (!value) {
      this.tiles = null;
    }
  }

  public int getItemIdsSize() {
    return (this.itemIds == null) ? 0 : this.itemIds.size();
  }

  public Iterator<Integer> getItemIdsIterator() {
    return (this.itemIds == null) ? null : this.itemIds.iterator();
  }

  // Same lazy creation as addToTiles; the first call makes itemIds set.
  public void addToItemIds(int elem) {
    if (this.itemIds == null) {
      this.itemIds = new ArrayList<Integer>();
    }
    this.itemIds.add(elem);
  }

  public List<Integer> getItemIds() {
    return this.itemIds;
  }

  public InvResend setItemIds(List<Integer> itemIds) {
    this.itemIds = itemIds;
    return this;
  }

  public void unsetItemIds() {
    this.itemIds = null;
  }

  /** Returns true if field itemIds is set (has been assigned a value) and false otherwise */
  public boolean isSetItemIds() {
    return this.itemIds != null;
  }

  public void setItemIdsIsSet(boolean value) {
    if (!value) {
      this.itemIds = null;
    }
  }

  // Returns the stored number even when the bit is clear, so an unset bagId reads as 0 or as
  // whatever value was left before unsetBagId.
  public int getBagId() {
    return this.bagId;
  }

  // Sets both the value and the bit; together they decide whether bagId is written, compared,
  // hashed and printed.
  public InvResend setBagId(int bagId) {
    this.bagId = bagId;
    setBagIdIsSet(true);
    return this;
  }

  public void unsetBagId() {
    // Clears only the bit. bagId keeps its number, which getBagId still returns but every encoder
    // skips.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BAGID_ISSET_ID);
  }

  /** Returns true if field bagId is set (has been assigned a value) and false otherwise */
  public boolean isSetBagId() {
    return EncodingUtils.testBit(__isset_bitfield, __BAGID_ISSET_ID);
  }

  // setBagIdIsSet(true) marks the current number, whatever it is, as present.
  public void setBagIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BAGID_ISSET_ID, value);
  }

  public String getTitle() {
    return this.title;
  }

  public InvResend setTitle(String title) {
    this.title = title;
    return this;
  }

  public void unsetTitle() {
    this.title = null;
  }

  /** Returns true if field title is set (has been assigned a value) and false otherwise */
  public boolean isSetTitle() {
    return this.title != null;
  }

  public void setTitleIsSet(boolean value) {
    if (!value) {
      this.title = null;
    }
  }

  public int getOffsetsSize() {
    return (this.offsets == null) ? 0 : this.offsets.size();
  }

  public Iterator<TilePosition> getOffsetsIterator() {
    return (this.offsets == null) ? null : this.offsets.iterator();
  }

  // Appends the given TilePosition object itself, not a copy, so later changes to it show in this
  // list.
  public void addToOffsets(TilePosition elem) {
    if (this.offsets == null) {
      this.offsets = new ArrayList<TilePosition>();
    }
    this.offsets.add(elem);
  }

  public List<TilePosition> getOffsets() {
    return this.offsets;
  }

  public InvResend setOffsets(List<TilePosition> offsets) {
    this.offsets = offsets;
    return this;
  }

  public void unsetOffsets() {
    this.offsets = null;
  }

  /** Returns true if field offsets is set (has been assigned a value) and false otherwise */
  public boolean isSetOffsets() {
    return this.offsets != null;
  }

  public void setOffsetsIsSet(boolean value) {
    if (!value) {
      this.offsets = null;
    }
  }

  public int getRaritiesSize() {
    return (this.rarities == null) ? 0 : this.rarities.size();
  }

  public Iterator<Rarity> getRaritiesIterator() {
    return (this.rarities == null) ? null : this.rarities.iterator();
  }

  // Creates the list on the first add; each Rarity is later encoded by its getValue code.
  public void addToRarities(Rarity elem) {
    if (this.rarities == null) {
      this.rarities = new ArrayList<Rarity>();
    }
    this.rarities.add(elem);
  }

  public List<Rarity> getRarities() {
    return this.rarities;
  }

  public InvResend setRarities(List<Rarity> rarities) {
    this.rarities = rarities;
    return this;
  }

  public void unsetRarities() {
    this.rarities = null;
  }

  /** Returns true if field rarities is set (has been assigned a value) and false otherwise */
  public boolean isSetRarities() {
    return this.rarities != null;
  }

  public void setRaritiesIsSet(boolean value) {
    if (!value) {
      this.rarities = null;
    }
  }

  public int getCharmsSize() {
    return (this.charms == null) ? 0 : this.charms.size();
  }

  public Iterator<Charm> getCharmsIterator() {
    return (this.charms == null) ? null : this.charms.iterator();
  }

  // Same lazy creation as addToRarities; Charm elements are also encoded by their getValue code.
  public void addToCharms(Charm elem) {
    if (this.charms == null) {
      this.charms = new ArrayList<Charm>();
    }
    this.charms.add(elem);
  }

  public List<Charm> getCharms() {
    return this.charms;
  }

  public InvResend setCharms(List<Charm> charms) {
    this.charms = charms;
    return this;
  }

  public void unsetCharms() {
    this.charms = null;
  }

  /** Returns true if field charms is set (has been assigned a value) and false otherwise */
  public boolean isSetCharms() {
    return this.charms != null;
  }

  public void setCharmsIsSet(boolean value) {
    if (!value) {
      this.charms = null;
    }
  }

  // Generic setter used by reflective Thrift code: null unsets the field, and any other value is
  // cast to the field's type, so a wrong object type throws ClassCastException. List element types
  // are not checked, because generic type arguments are erased at run time.
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case DISPLAY:
      if (value == null) {
        unsetDisplay();
      } else {
        setDisplay((InvDisplay)value);
      }
      break;

    case NAMES:
      if (value == null) {
        unsetNames();
      } else {
        setNames((List<String>)value);
      }
      break;

    case TILES:
      if (value == null) {
        unsetTiles();
      } else {
        setTiles((List<Integer>)value);
      }
      break;

    case ITEM_IDS:
      if (value == null) {
        unsetItemIds();
      } else {
        setItemIds((List<Integer>)value);
      }
      break;

    case BAG_ID:
      if (value == null) {
        unsetBagId();
      } else {
        // Example: setFieldValue(BAG_ID, 7) boxes 7 as an Integer, which is unboxed into
        // setBagId(7) and sets the bit; a Long would throw ClassCastException.
        setBagId((Integer)value);
      }
      break;

    case TITLE:
      if (value == null) {
        unsetTitle();
      } else {
        setTitle((String)value);
      }
      break;

    case OFFSETS:
      if (value == null) {
        unsetOffsets();
      } else {
        setOffsets((List<TilePosition>)value);
      }
      break;

    case RARITIES:
      if (value == null) {
        unsetRarities();
      } else {
        setRarities((List<Rarity>)value);
      }
      break;

    case CHARMS:
      if (value == null) {
        unsetCharms();
      } else {
        setCharms((List<Charm>)value);
      }
      break;

    }
  }

  // Returns the raw field value; BAG_ID yields a boxed Integer even when unset, so callers should
  // test isSet first.
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case DISPLAY:
      return getDisplay();

    case NAMES:
      return getNames();

    case TILES:
      return getTiles();

    case ITEM_IDS:
      return getItemIds();

    case BAG_ID:
      return getBagId();

    case TITLE:
      return getTitle();

    case OFFSETS:
      return getOffsets();

    case RARITIES:
      return getRarities();

    case CHARMS:
      return getCharms();

    }
    // Every constant has a case; a null field throws NullPointerException at the switch before
    // this line.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, a null field is rejected explicitly with IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case DISPLAY:
      return isSetDisplay();
    case NAMES:
      return isSetNames();
    case TILES:
      return isSetTiles();
    case ITEM_IDS:
      return isSetItemIds();
    case BAG_ID:
      return isSetBagId();
    case TITLE:
      return isSetTitle();
    case OFFSETS:
      return isSetOffsets();
    case RARITIES:
      return isSetRarities();
    case CHARMS:
      return isSetCharms();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any InvResend goes to the typed overload; every other type, and null, is unequal.
    if (that instanceof InvResend)
      return this.equals((InvResend)that);
    return false;
  }

  public boolean equals(InvResend that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // Each field is compared in id order: both unset counts as equal, exactly one set makes the
    // objects unequal, and when both are set their values are compared.
    boolean this_present_display = true && this.isSetDisplay();
    boolean that_present_display = true && that.isSetDisplay();
    if (this_present_display || that_present_display) {
      if (!(this_present_display && that_present_display))
        return false;
      if (!this.display.equals(that.display))
        return false;
    }

    boolean this_present_names = true && this.isSetNames();
    boolean that_present_names = true && that.isSetNames();
    if (this_present_names || that_present_names) {
      if (!(this_present_names && that_present_names))
        return false;
      // List.equals compares element by element in order, so the same names in a different order
      // are unequal.
      if (!this.names.equals(that.names))
        return false;
    }

    boolean this_present_tiles = true && this.isSetTiles();
    boolean that_present_tiles = true && that.isSetTiles();
    if (this_present_tiles || that_present_tiles) {
      if (!(this_present_tiles && that_present_tiles))
        return false;
      if (!this.tiles.equals(that.tiles))
        return false;
    }

    boolean this_present_itemIds = true && this.isSetItemIds();
    boolean that_present_itemIds = true && that.isSetItemIds();
    if (this_present_itemIds || that_present_itemIds) {
      if (!(this_present_itemIds && that_present_itemIds))
        return false;
      if (!this.itemIds.equals(that.itemIds))
        return false;
    }

    // bagId numbers are compared only when both bits are set, so two objects whose unset bagId
    // fields hold different numbers still compare equal.
    boolean this_present_bagId = true && this.isSetBagId();
    boolean that_present_bagId = true && that.isSetBagId();
    if (this_present_bagId || that_present_bagId) {
      if (!(this_present_bagId && that_present_bagId))
        return false;
      if (this.bagId != that.bagId)
        return false;
    }

    boolean this_present_title = true && this.isSetTitle();
    boolean that_present_title = true && that.isSetTitle();
    if (this_present_title || that_present_title) {
      if (!(this_present_title && that_present_title))
        return false;
      if (!this.title.equals(that.title))
        return false;
    }

    boolean this_present_offsets = true && this.isSetOffsets();
    boolean that_present_offsets = true && that.isSetOffsets();
    if (this_present_offsets || that_present_offsets) {
      if (!(this_present_offsets && that_present_offsets))
        return false;
      // Element equality here comes from TilePosition.equals.
      if (!this.offsets.equals(that.offsets))
        return false;
    }

    boolean this_present_rarities = true && this.isSetRarities();
    boolean that_present_rarities = true && that.isSetRarities();
    if (this_present_rarities || that_present_rarities) {
      if (!(this_present_rarities && that_present_rarities))
        return false;
      if (!this.rarities.equals(that.rarities))
        return false;
    }

    boolean this_present_charms = true && this.isSetCharms();
    boolean that_present_charms = true && that.isSetCharms();
    if (this_present_charms || that_present_charms) {
      if (!(this_present_charms && that_present_charms))
        return false;
      if (!this.charms.equals(that.charms))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field contributes a presence marker (131071 if set, 524287 if not) and then, if set,
    // its value, with a multiplication by 8191 before each addition and int overflow wrapping.
    // Example: with display unset the first step gives 1*8191+524287 = 532478; with it set it
    // gives 139262, then 139262*8191 + value = 1140695042 + value. Unset values never enter, which
    // keeps this consistent with equals.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetDisplay()) ? 131071 : 524287);
    if (isSetDisplay())
      hashCode = hashCode * 8191 + display.getValue();

    hashCode = hashCode * 8191 + ((isSetNames()) ? 131071 : 524287);
    if (isSetNames())
      hashCode = hashCode * 8191 + names.hashCode();

    hashCode = hashCode * 8191 + ((isSetTiles()) ? 131071 : 524287);
    if (isSetTiles())
      hashCode = hashCode * 8191 + tiles.hashCode();

    hashCode = hashCode * 8191 + ((isSetItemIds()) ? 131071 : 524287);
    if (isSetItemIds())
      hashCode = hashCode * 8191 + itemIds.hashCode();

    hashCode = hashCode * 8191 + ((isSetBagId()) ? 131071 : 524287);
    if (isSetBagId())
      hashCode = hashCode * 8191 + bagId;

    hashCode = hashCode * 8191 + ((isSetTitle()) ? 131071 : 524287);
    if (isSetTitle())
      hashCode = hashCode * 8191 + title.hashCode();

    hashCode = hashCode * 8191 + ((isSetOffsets()) ? 131071 : 524287);
    if (isSetOffsets())
      hashCode = hashCode * 8191 + offsets.hashCode();

    hashCode = hashCode * 8191 + ((isSetRarities()) ? 131071 : 524287);
    if (isSetRarities())
      hashCode = hashCode * 8191 + rarities.hashCode();

    hashCode = hashCode * 8191 + ((isSetCharms()) ? 131071 : 524287);
    if (isSetCharms())
      hashCode = hashCode * 8191 + charms.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(InvResend other) {
    // When the runtime classes differ, their names decide the order; a null other throws
    // NullPointerException at getClass.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean.compareTo orders false before true, so an object lacking a field sorts first.
    // Example: a without display against b with display gives false.compareTo(true) = -1, so a <
    // b, and later fields are not looked at.
    lastComparison = Boolean.valueOf(isSetDisplay()).compareTo(other.isSetDisplay());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDisplay()) {
      // Values of present fields are compared by the TBaseHelper.compareTo overload for their
      // type; the first nonzero result is returned.
      lastComparison = TBaseHelper.compareTo(this.display, other.display);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNames()).compareTo(other.isSetNames());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNames()) {
      lastComparison = TBaseHelper.compareTo(this.names, other.names);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTiles()).compareTo(other.isSetTiles());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTiles()) {
      lastComparison = TBaseHelper.compareTo(this.tiles, other.tiles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetItemIds()).compareTo(other.isSetItemIds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetItemIds()) {
      lastComparison = TBaseHelper.compareTo(this.itemIds, other.itemIds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBagId()).compareTo(other.isSetBagId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBagId()) {
      // bagId numbers are compared only when both are set, matching equals.
      lastComparison = TBaseHelper.compareTo(this.bagId, other.bagId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTitle()).compareTo(other.isSetTitle());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTitle()) {
      lastComparison = TBaseHelper.compareTo(this.title, other.title);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOffsets()).compareTo(other.isSetOffsets());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOffsets()) {
      lastComparison = TBaseHelper.compareTo(this.offsets, other.offsets);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRarities()).compareTo(other.isSetRarities());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRarities()) {
      lastComparison = TBaseHelper.compareTo(this.rarities, other.rarities);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCharms()).compareTo(other.isSetCharms());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCharms()) {
      lastComparison = TBaseHelper.compareTo(this.charms, other.charms);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // Returns null for unknown ids, as findByThriftId does.
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  // read and write both choose their encoding from the protocol through scheme(), so the reading
  // side must use a protocol that selects the same scheme as the writer's.
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // The four default fields are always printed, with "null" when absent, while optional ones
    // appear only when set. Example: a fresh object prints "InvResend(display:null, names:null,
    // tiles:null, itemIds:null)".
    StringBuilder sb = new StringBuilder("InvResend(");
    boolean first = true;

    sb.append("display:");
    if (this.display == null) {
      sb.append("null");
    } else {
      sb.append(this.display);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("names:");
    if (this.names == null) {
      sb.append("null");
    } else {
      sb.append(this.names);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("tiles:");
    if (this.tiles == null) {
      sb.append("null");
    } else {
      sb.append(this.tiles);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("itemIds:");
    if (this.itemIds == null) {
      sb.append("null");
    } else {
      sb.append(this.itemIds);
    }
    first = false;
    // Printed only when its bit is set, so a number left behind by unsetBagId is hidden.
    if (isSetBagId()) {
      if (!first) sb.append(", ");
      sb.append("bagId:");
      sb.append(this.bagId);
      first = false;
    }
    if (isSetTitle()) {
      if (!first) sb.append(", ");
      sb.append("title:");
      if (this.title == null) {
        sb.append("null");
      } else {
        sb.append(this.title);
      }
      first = false;
    }
    if (isSetOffsets()) {
      if (!first) sb.append(", ");
      sb.append("offsets:");
      if (this.offsets == null) {
        sb.append("null");
      } else {
        sb.append(this.offsets);
      }
      first = false;
    }
    if (isSetRarities()) {
      if (!first) sb.append(", ");
      sb.append("rarities:");
      if (this.rarities == null) {
        sb.append("null");
      } else {
        sb.append(this.rarities);
      }
      first = false;
    }
    if (isSetCharms()) {
      if (!first) sb.append(", ");
      sb.append("charms:");
      if (this.charms == null) {
        sb.append("null");
      } else {
        sb.append(this.charms);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  // No field in metaDataMap is REQUIRED, so there is nothing to check; the standard scheme still
  // calls this before writing and after reading.
  public void validate() throws TException {
  }

  // Java serialization writes the fields through write over a compact protocol on the object
  // stream; a TException becomes an IOException that keeps it as the cause.
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  // Mirrors writeObject, so the stream content must have come from writeObject.
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Java deserialization doesn't run the default constructor, so the isset flags are reset here.
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  // Hands out a new standard scheme on each request.
  private static class InvResendStandardSchemeFactory implements SchemeFactory {
    public InvResendStandardScheme getScheme() {
      return new InvResendStandardScheme();
    }
  }

  private static class InvResendStandardScheme extends StandardScheme<InvResend> {

    /**
     * Reads fields in whatever order they arrive until a STOP header. A known id is accepted only
     * with its expected wire type; a mismatched type or an unknown id is skipped with
     * TProtocolUtil.skip, so input carrying extra fields still parses. Nothing is cleared first,
     * so fields absent from the input keep their earlier values on struct.
     */
    public void read(TProtocol iprot, InvResend struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // DISPLAY
            if (schemeField.type == TType.I32) {
              // If findByValue yields null for an unrecognized number, display stays null and the
              // following setDisplayIsSet(true) has no effect, leaving the field unset.
              struct.display = InvDisplay.findByValue(iprot.readI32());
              struct.setDisplayIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // NAMES
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                // The count from the list header sizes the ArrayList up front, and exactly that
                // many strings are read before readListEnd; the header's element type is not
                // checked.
                struct.names = new ArrayList<String>(list.size);
                String elem;
                for (int i = 0; i < list.size; ++i)
                {
                  elem = iprot.readString();
                  struct.names.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setNamesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // TILES
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.tiles = new ArrayList<Integer>(list.size);
                int elem;
                for (int i = 0; i < list.size; ++i)
                {
                  elem = iprot.readI32();
                  struct.tiles.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setTilesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // ITEM_IDS
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.itemIds = new ArrayList<Integer>(list.size);
                int elem;
                for (int i = 0; i < list.size; ++i)
                {
                  elem = iprot.readI32();
                  struct.itemIds.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setItemIdsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // BAG_ID
            if (schemeField.type == TType.I32) {
              // Assigning the field and then setting the bit keeps the number and its flag in
              // step, with the same effect as setBagId.
              struct.bagId = iprot.readI32();
              struct.setBagIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // TITLE
            if (schemeField.type == TType.STRING) {
              struct.title = iprot.readString();
              struct.setTitleIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // OFFSETS
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.offsets = new ArrayList<TilePosition>(list.size);
                TilePosition elem;
                for (int i = 0; i < list.size; ++i)
                {
                  // Each element is a fresh TilePosition filled by its own read on the same
                  // protocol.
                  elem = new TilePosition();
                  elem.read(iprot);
                  struct.offsets.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setOffsetsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // RARITIES
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.rarities = new ArrayList<Rarity>(list.size);
                Rarity elem;
                for (int i = 0; i < list.size; ++i)
                {
                  // Numbers with no matching Rarity are dropped, so the list can be shorter than
                  // the header's count; a wire list of three codes with one unknown yields two
                  // elements.
                  elem = Rarity.findByValue(iprot.readI32());
                  if (elem != null)
                  {
                    struct.rarities.add(elem);
                  }
                }
                iprot.readListEnd();
              }
              struct.setRaritiesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // CHARMS
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.charms = new ArrayList<Charm>(list.size);
                Charm elem;
                for (int i = 0; i < list.size; ++i)
                {
                  // Same filtering as for rarities: unknown charm codes are left out of the list.
                  elem = Charm.findByValue(iprot.readI32());
                  if (elem != null)
                  {
                    struct.charms.add(elem);
                  }
                }
                iprot.readListEnd();
              }
              struct.setCharmsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped by their wire type, so the reader lands on the next field
            // header.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Pairs every readFieldBegin, including those for skipped fields.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      struct.validate();
    }

    /**
     * Writes present fields in id order. A null default field is omitted entirely rather than
     * written empty, so a reader sees it as absent; for example, with names null no field 2
     * appears.
     */
    public void write(TProtocol oprot, InvResend struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.display != null) {
        oprot.writeFieldBegin(DISPLAY_FIELD_DESC);
        oprot.writeI32(struct.display.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.names != null) {
        oprot.writeFieldBegin(NAMES_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.STRING, struct.names.size()));
          for (String elem : struct.names)
          {
            oprot.writeString(elem);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.tiles != null) {
        oprot.writeFieldBegin(TILES_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.I32, struct.tiles.size()));
          for (int elem : struct.tiles)
          {
            oprot.writeI32(elem);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.itemIds != null) {
        oprot.writeFieldBegin(ITEM_IDS_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.I32, struct.itemIds.size()));
          for (int elem : struct.itemIds)
          {
            oprot.writeI32(elem);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // Written only when the bit is set; a value of 0 with the bit set is still written.
      if (struct.isSetBagId()) {
        oprot.writeFieldBegin(BAG_ID_FIELD_DESC);
        oprot.writeI32(struct.bagId);
        oprot.writeFieldEnd();
      }
      if (struct.title != null) {
        // For object fields isSetTitle is the same non-null test, so both conditions agree.
        if (struct.isSetTitle()) {
          oprot.writeFieldBegin(TITLE_FIELD_DESC);
          oprot.writeString(struct.title);
          oprot.writeFieldEnd();
        }
      }
      if (struct.offsets != null) {
        if (struct.isSetOffsets()) {
          oprot.writeFieldBegin(OFFSETS_FIELD_DESC);
          {
            // The list header declares STRUCT elements and the count, then each TilePosition
            // writes itself.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.offsets.size()));
            for (TilePosition elem : struct.offsets)
            {
              elem.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.rarities != null) {
        if (struct.isSetRarities()) {
          oprot.writeFieldBegin(RARITIES_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.I32, struct.rarities.size()));
            for (Rarity elem : struct.rarities)
            {
              // Enums go out as their numeric getValue codes, the form findByValue expects on
              // read.
              oprot.writeI32(elem.getValue());
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.charms != null) {
        if (struct.isSetCharms()) {
          oprot.writeFieldBegin(CHARMS_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.I32, struct.charms.size()));
            for (Charm elem : struct.charms)
            {
              oprot.writeI32(elem.getValue());
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The stop marker ends the struct; the reader's loop breaks on it as TType.STOP.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  // Hands out a new tuple scheme on each request.
  private static class InvResendTupleSchemeFactory implements SchemeFactory {
    public InvResendTupleScheme getScheme() {
      return new InvResendTupleScheme();
    }
  }

  // Sends no field ids or types: presence is a bitmask and the values follow in a fixed order.
  // Reader and writer must therefore agree on this exact field layout, and unknown fields cannot
  // be skipped.
  private static class InvResendTupleScheme extends TupleScheme<InvResend> {

    @Override
    public void write(TProtocol prot, InvResend struct) throws TException {
      // The cast requires a TTupleProtocol; scheme() sends here any protocol whose getScheme is
      // not StandardScheme.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for the field with id i+1. Example: with only display and bagId set, bits 0
      // and 4 are on, giving mask value 1+16 = 17.
      BitSet optionals = new BitSet();
      if (struct.isSetDisplay()) {
        optionals.set(0);
      }
      if (struct.isSetNames()) {
        optionals.set(1);
      }
      if (struct.isSetTiles()) {
        optionals.set(2);
      }
      if (struct.isSetItemIds()) {
        optionals.set(3);
      }
      if (struct.isSetBagId()) {
        optionals.set(4);
      }
      if (struct.isSetTitle()) {
        optionals.set(5);
      }
      if (struct.isSetOffsets()) {
        optionals.set(6);
      }
      if (struct.isSetRarities()) {
        optionals.set(7);
      }
      if (struct.isSetCharms()) {
        optionals.set(8);
      }
      // Writes a nine-bit mask; the values then follow in the same bit order.
      oprot.writeBitSet(optionals, 9);
      if (struct.isSetDisplay()) {
        oprot.writeI32(struct.display.getValue());
      }
      if (struct.isSetNames()) {
        {
          // Lists go out as an i32 count followed by the elements, with no element-type header.
          oprot.writeI32(struct.names.size());
          for (String elem : struct.names)
          {
            oprot.writeString(elem);
          }
        }
      }
      if (struct.isSetTiles()) {
        {
          oprot.writeI32(struct.tiles.size());
          for (int elem : struct.tiles)
          {
            oprot.writeI32(elem);
          }
        }
      }
      if (struct.isSetItemIds()) {
        {
          oprot.writeI32(struct.itemIds.size());
          for (int elem : struct.itemIds)
          {
            oprot.writeI32(elem);
          }
        }
      }
      if (struct.isSetBagId()) {
        oprot.writeI32(struct.bagId);
      }
      if (struct.isSetTitle()) {
        oprot.writeString(struct.title);
      }
      if (struct.isSetOffsets()) {
        {
          oprot.writeI32(struct.offsets.size());
          for (TilePosition elem : struct.offsets)
          {
            // Each TilePosition writes itself on the same tuple protocol, and the reader decodes
            // it the same way.
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetRarities()) {
        {
          oprot.writeI32(struct.rarities.size());
          for (Rarity elem : struct.rarities)
          {
            // Enum elements are sent as their getValue codes.
            oprot.writeI32(elem.getValue());
          }
        }
      }
      if (struct.isSetCharms()) {
        {
          oprot.writeI32(struct.charms.size());
          for (Charm elem : struct.charms)
          {
            oprot.writeI32(elem.getValue());
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, InvResend struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same nine-bit mask; fields whose bit is clear keep whatever value struct already
      // had.
      BitSet incoming = iprot.readBitSet(9);
      if (incoming.get(0)) {
        struct.display = InvDisplay.findByValue(iprot.readI32());
        struct.setDisplayIsSet(true);
      }
      if (incoming.get(1)) {
        {
          // The TList is built locally from the count only to size the list and drive the loop; no
          // list header is read from the wire.
          TList list = new TList(TType.STRING, iprot.readI32());
          struct.names = new ArrayList<String>(list.size);
          String elem;
          for (int i = 0; i < list.size; ++i)
          {
            elem = iprot.readString();
            struct.names.add(elem);
          }
        }
        struct.setNamesIsSet(true);
      }
      if (incoming.get(2)) {
        {
          TList list = new TList(TType.I32, iprot.readI32());
          struct.tiles = new ArrayList<Integer>(list.size);
          int elem;
          for (int i = 0; i < list.size; ++i)
          {
            elem = iprot.readI32();
            struct.tiles.add(elem);
          }
        }
        struct.setTilesIsSet(true);
      }
      if (incoming.get(3)) {
        {
          TList list = new TList(TType.I32, iprot.readI32());
          struct.itemIds = new ArrayList<Integer>(list.size);
          int elem;
          for (int i = 0; i < list.size; ++i)
          {
            elem = iprot.readI32();
            struct.itemIds.add(elem);
          }
        }
        struct.setItemIdsIsSet(true);
      }
      if (incoming.get(4)) {
        // Assigned together with its bit, as in the standard reader.
        struct.bagId = iprot.readI32();
        struct.setBagIdIsSet(true);
      }
      if (incoming.get(5)) {
        struct.title = iprot.readString();
        struct.setTitleIsSet(true);
      }
      if (incoming.get(6)) {
        {
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.offsets = new ArrayList<TilePosition>(list.size);
          TilePosition elem;
          for (int i = 0; i < list.size; ++i)
          {
            elem = new TilePosition();
            // Each element reads itself from the same tuple protocol, matching how write emitted
            // it.
            elem.read(iprot);
            struct.offsets.add(elem);
          }
        }
        struct.setOffsetsIsSet(true);
      }
      if (incoming.get(7)) {
        {
          TList list = new TList(TType.I32, iprot.readI32());
          struct.rarities = new ArrayList<Rarity>(list.size);
          Rarity elem;
          for (int i = 0; i < list.size; ++i)
          {
            // Unknown rarity codes are dropped, so the list can be shorter than the count read.
            elem = Rarity.findByValue(iprot.readI32());
            if (elem != null)
            {
              struct.rarities.add(elem);
            }
          }
        }
        struct.setRaritiesIsSet(true);
      }
      if (incoming.get(8)) {
        {
          TList list = new TList(TType.I32, iprot.readI32());
          struct.charms = new ArrayList<Charm>(list.size);
          Charm elem;
          for (int i = 0; i < list.size; ++i)
          {
            // Unknown charm codes are dropped the same way.
            elem = Charm.findByValue(iprot.readI32());
            if (elem != null)
            {
              struct.charms.add(elem);
            }
          }
        }
        struct.setCharmsIsSet(true);
      }
    }
  }

  // Compares proto.getScheme() with StandardScheme.class and uses the tuple factory for any other
  // scheme class; the generic S lets callers take the result as the scheme type they need without
  // a cast.
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
