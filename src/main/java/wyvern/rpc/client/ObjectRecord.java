/*
 * Holds one object record (two signed byte view offsets, a tile number, and optional layer, alpha,
 * clip rectangle and effect) and moves it over Thrift protocols. Presence of the five primitive
 * fields is tracked in a byte bitfield, while clip and effect count as present when non-null. The
 * read and write entry points pick a field-tagged scheme or a compact tuple scheme from the
 * protocol. Equality, hashing, ordering and string output all treat the first three fields as
 * always present and the last four as present only when set. Java serialization reuses the Thrift
 * encoding through the compact protocol.
 */
package wyvern.rpc.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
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

/**
 * Ordered by field presence and then by value in field-id order; Java serialization goes through
 * writeObject and readObject below, not default field serialization.
 */
public class ObjectRecord implements TBase<ObjectRecord, ObjectRecord._Fields>, Serializable, Cloneable, Comparable<ObjectRecord> {
  private static final TStruct STRUCT_DESC = new TStruct("ObjectRecord");

  /**
   * Each descriptor pairs a wire name, wire type and field id; the ids must match the _Fields
   * constants and the case labels in both schemes, and changing one breaks exchange with peers
   * still using the old id.
   */
  private static final TField VIEW_XOFFSET_FIELD_DESC = new TField("viewXOffset", TType.BYTE, (short)1);
  private static final TField VIEW_YOFFSET_FIELD_DESC = new TField("viewYOffset", TType.BYTE, (short)2);
  private static final TField TILE_FIELD_DESC = new TField("tile", TType.I32, (short)3);
  private static final TField LAYER_FIELD_DESC = new TField("layer", TType.I16, (short)4);
  private static final TField ALPHA_FIELD_DESC = new TField("alpha", TType.BYTE, (short)5);
  private static final TField CLIP_FIELD_DESC = new TField("clip", TType.STRUCT, (short)6);
  private static final TField EFFECT_FIELD_DESC = new TField("effect", TType.I32, (short)7);

  /**
   * Both factories hand out a new scheme object per call; scheme() chooses between them for each
   * read and write.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new ObjectRecordStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new ObjectRecordTupleSchemeFactory();

  /**
   * The fields are public, but assigning them directly does not touch the presence bits, so for
   * example tile assigned this way is still omitted by the tuple writer until setTileIsSet(true)
   * is called.
   */
  public byte viewXOffset;
  public byte viewYOffset;
  public int tile;
  public short layer;
  public byte alpha;
  public ViewRectangle clip;
  public ObjectEffect effect;

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields implements TFieldIdEnum {
    /**
     * The numbers given here are the wire ids, and the strings are the names used by findByName.
     */
    VIEW_XOFFSET((short)1, "viewXOffset"),
    VIEW_YOFFSET((short)2, "viewYOffset"),
    TILE((short)3, "tile"),
    LAYER((short)4, "layer"),
    ALPHA((short)5, "alpha"),
    CLIP((short)6, "clip"),
    EFFECT((short)7, "effect");

    /**
     * Filled once in the static block below, keyed by the wire name, e.g. "tile" maps to TILE.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf walks the constants in declaration order, so every constant is registered
      // exactly once.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids outside 1 to 7, including 0 and negatives, fall to the default and yield null.
      switch(fieldId) {
        case 1: // VIEW_XOFFSET
          return VIEW_XOFFSET;
        case 2: // VIEW_YOFFSET
          return VIEW_YOFFSET;
        case 3: // TILE
          return TILE;
        case 4: // LAYER
          return LAYER;
        case 5: // ALPHA
          return ALPHA;
        case 6: // CLIP
          return CLIP;
        case 7: // EFFECT
          return EFFECT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Turns the null lookup result into an IllegalArgumentException carrying the id, e.g. "Field
      // 9 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Returns null for any unknown name, and also for a null name, since HashMap accepts a null
      // key.
      return byName.get(name);
    }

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
  private static final int __VIEWXOFFSET_ISSET_ID = 0;
  private static final int __VIEWYOFFSET_ISSET_ID = 1;
  private static final int __TILE_ISSET_ID = 2;
  private static final int __LAYER_ISSET_ID = 3;
  private static final int __ALPHA_ISSET_ID = 4;
  /**
   * Bits 0 to 4 are the presence flags for viewXOffset, viewYOffset, tile, layer and alpha, in
   * that order; clip and effect have no bit because a null reference marks them unset.
   */
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.LAYER,_Fields.ALPHA,_Fields.CLIP,_Fields.EFFECT};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // The first three fields are marked DEFAULT and the last four OPTIONAL; effect is described as
    // an enum carried as an integer on the wire.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.VIEW_XOFFSET, new FieldMetaData("viewXOffset", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.VIEW_YOFFSET, new FieldMetaData("viewYOffset", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.TILE, new FieldMetaData("tile", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.LAYER, new FieldMetaData("layer", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I16)));
    tmpMap.put(_Fields.ALPHA, new FieldMetaData("alpha", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.CLIP, new FieldMetaData("clip", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, ViewRectangle.class)));
    tmpMap.put(_Fields.EFFECT, new FieldMetaData("effect", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.ENUM, "ObjectEffect")));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map globally under ObjectRecord.class so Thrift metadata lookups by class can
    // find it.
    FieldMetaData.addStructMetaDataMap(ObjectRecord.class, metaDataMap);
  }

  /**
   * Leaves every field at zero or null with every presence bit clear, so nothing counts as set.
   */
  public ObjectRecord() {
  }

  /**
   * Marks the three fields set so that the tuple writer sends them and isSet reports them.
   */
  public ObjectRecord(
    byte viewXOffset,
    byte viewYOffset,
    int tile)
  {
    this();
    this.viewXOffset = viewXOffset;
    setViewXOffsetIsSet(true);
    this.viewYOffset = viewYOffset;
    setViewYOffsetIsSet(true);
    this.tile = tile;
    setTileIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ObjectRecord(ObjectRecord other) {
    // Copying the whole byte carries all five primitive presence bits at once, including for
    // fields that happen to hold zero.
    __isset_bitfield = other.__isset_bitfield;
    this.viewXOffset = other.viewXOffset;
    this.viewYOffset = other.viewYOffset;
    this.tile = other.tile;
    this.layer = other.layer;
    this.alpha = other.alpha;
    // The clip gets its own copy through the ViewRectangle copy constructor, so later changes to
    // one record's clip do not reach the other; effect is copied as a reference.
    if (other.isSetClip()) {
      this.clip = new ViewRectangle(other.clip);
    }
    if (other.isSetEffect()) {
      this.effect = other.effect;
    }
  }

  /**
   * Same result as the copy constructor.
   */
  public ObjectRecord deepCopy() {
    return new ObjectRecord(this);
  }

  @Override
  public void clear() {
    // Each primitive is zeroed and its bit cleared, and nulling clip and effect unsets them,
    // leaving the record equal to a newly constructed one.
    setViewXOffsetIsSet(false);
    this.viewXOffset = 0;
    setViewYOffsetIsSet(false);
    this.viewYOffset = 0;
    setTileIsSet(false);
    this.tile = 0;
    setLayerIsSet(false);
    this.layer = 0;
    setAlphaIsSet(false);
    this.alpha = 0;
    this.clip = null;
    this.effect = null;
  }

  public byte getViewXOffset() {
    return this.viewXOffset;
  }

  public ObjectRecord setViewXOffset(byte viewXOffset) {
    this.viewXOffset = viewXOffset;
    setViewXOffsetIsSet(true);
    return this;
  }

  public void unsetViewXOffset() {
    // Only clears the presence bit; the stored value is kept, so getViewXOffset still returns the
    // old number.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VIEWXOFFSET_ISSET_ID);
  }

  /** Returns true if field viewXOffset is set (has been assigned a value) and false otherwise */
  public boolean isSetViewXOffset() {
    return EncodingUtils.testBit(__isset_bitfield, __VIEWXOFFSET_ISSET_ID);
  }

  /**
   * Flips only the flag and leaves the value alone; the readers call it right after storing a
   * decoded value.
   */
  public void setViewXOffsetIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VIEWXOFFSET_ISSET_ID, value);
  }

  public byte getViewYOffset() {
    return this.viewYOffset;
  }

  public ObjectRecord setViewYOffset(byte viewYOffset) {
    this.viewYOffset = viewYOffset;
    setViewYOffsetIsSet(true);
    return this;
  }

  public void unsetViewYOffset() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VIEWYOFFSET_ISSET_ID);
  }

  /** Returns true if field viewYOffset is set (has been assigned a value) and false otherwise */
  public boolean isSetViewYOffset() {
    return EncodingUtils.testBit(__isset_bitfield, __VIEWYOFFSET_ISSET_ID);
  }

  public void setViewYOffsetIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VIEWYOFFSET_ISSET_ID, value);
  }

  public int getTile() {
    return this.tile;
  }

  public ObjectRecord setTile(int tile) {
    this.tile = tile;
    setTileIsSet(true);
    return this;
  }

  public void unsetTile() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TILE_ISSET_ID);
  }

  /** Returns true if field tile is set (has been assigned a value) and false otherwise */
  public boolean isSetTile() {
    return EncodingUtils.testBit(__isset_bitfield, __TILE_ISSET_ID);
  }

  public void setTileIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TILE_ISSET_ID, value);
  }

  public short getLayer() {
    return this.layer;
  }

  public ObjectRecord setLayer(short layer) {
    this.layer = layer;
    setLayerIsSet(true);
    return this;
  }

  public void unsetLayer() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LAYER_ISSET_ID);
  }

  /** Returns true if field layer is set (has been assigned a value) and false otherwise */
  public boolean isSetLayer() {
    return EncodingUtils.testBit(__isset_bitfield, __LAYER_ISSET_ID);
  }

  public void setLayerIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LAYER_ISSET_ID, value);
  }

  public byte getAlpha() {
    return this.alpha;
  }

  public ObjectRecord setAlpha(byte alpha) {
    this.alpha = alpha;
    setAlphaIsSet(true);
    return this;
  }

  public void unsetAlpha() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ALPHA_ISSET_ID);
  }

  /** Returns true if field alpha is set (has been assigned a value) and false otherwise */
  public boolean isSetAlpha() {
    return EncodingUtils.testBit(__isset_bitfield, __ALPHA_ISSET_ID);
  }

  public void setAlphaIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ALPHA_ISSET_ID, value);
  }

  public ViewRectangle getClip() {
    return this.clip;
  }

  /**
   * Passing null has the same effect as unsetClip, because presence is just clip != null.
   */
  public ObjectRecord setClip(ViewRectangle clip) {
    this.clip = clip;
    return this;
  }

  public void unsetClip() {
    this.clip = null;
  }

  /** Returns true if field clip is set (has been assigned a value) and false otherwise */
  public boolean isSetClip() {
    return this.clip != null;
  }

  /**
   * Passing true does nothing, since a clip counts as set only by being non-null; passing false
   * drops the reference.
   */
  public void setClipIsSet(boolean value) {
    if (!value) {
      this.clip = null;
    }
  }

  /**
   * 
   * @see ObjectEffect
   */
  public ObjectEffect getEffect() {
    return this.effect;
  }

  /**
   * 
   * @see ObjectEffect
   */
  public ObjectRecord setEffect(ObjectEffect effect) {
    this.effect = effect;
    return this;
  }

  public void unsetEffect() {
    this.effect = null;
  }

  /** Returns true if field effect is set (has been assigned a value) and false otherwise */
  public boolean isSetEffect() {
    return this.effect != null;
  }

  public void setEffectIsSet(boolean value) {
    if (!value) {
      this.effect = null;
    }
  }

  /**
   * Null unsets the chosen field, and any other value is cast to that field's boxed type, so for
   * example an Integer given for VIEW_XOFFSET throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case VIEW_XOFFSET:
      if (value == null) {
        unsetViewXOffset();
      } else {
        setViewXOffset((Byte)value);
      }
      break;

    case VIEW_YOFFSET:
      if (value == null) {
        unsetViewYOffset();
      } else {
        setViewYOffset((Byte)value);
      }
      break;

    case TILE:
      if (value == null) {
        unsetTile();
      } else {
        setTile((Integer)value);
      }
      break;

    case LAYER:
      if (value == null) {
        unsetLayer();
      } else {
        setLayer((Short)value);
      }
      break;

    case ALPHA:
      if (value == null) {
        unsetAlpha();
      } else {
        setAlpha((Byte)value);
      }
      break;

    case CLIP:
      if (value == null) {
        unsetClip();
      } else {
        setClip((ViewRectangle)value);
      }
      break;

    case EFFECT:
      if (value == null) {
        unsetEffect();
      } else {
        setEffect((ObjectEffect)value);
      }
      break;

    }
  }

  /**
   * Primitive fields come back boxed even when unset, e.g. an unset layer yields Short 0; a null
   * field makes the switch itself throw NullPointerException.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case VIEW_XOFFSET:
      return Byte.valueOf(getViewXOffset());

    case VIEW_YOFFSET:
      return Byte.valueOf(getViewYOffset());

    case TILE:
      return Integer.valueOf(getTile());

    case LAYER:
      return Short.valueOf(getLayer());

    case ALPHA:
      return Byte.valueOf(getAlpha());

    case CLIP:
      return getClip();

    case EFFECT:
      return getEffect();

    }
    // Reached only if a constant is added to _Fields without a case here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Null is rejected up front with IllegalArgumentException, rather than letting the switch
    // throw NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case VIEW_XOFFSET:
      return isSetViewXOffset();
    case VIEW_YOFFSET:
      return isSetViewYOffset();
    case TILE:
      return isSetTile();
    case LAYER:
      return isSetLayer();
    case ALPHA:
      return isSetAlpha();
    case CLIP:
      return isSetClip();
    case EFFECT:
      return isSetEffect();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ObjectRecord)
      return this.equals((ObjectRecord)that);
    return false;
  }

  public boolean equals(ObjectRecord that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The first three fields count as present on both sides whatever their bits say, so only their
    // raw values are compared.
    boolean this_present_viewXOffset = true;
    boolean that_present_viewXOffset = true;
    if (this_present_viewXOffset || that_present_viewXOffset) {
      if (!(this_present_viewXOffset && that_present_viewXOffset))
        return false;
      if (this.viewXOffset != that.viewXOffset)
        return false;
    }

    boolean this_present_viewYOffset = true;
    boolean that_present_viewYOffset = true;
    if (this_present_viewYOffset || that_present_viewYOffset) {
      if (!(this_present_viewYOffset && that_present_viewYOffset))
        return false;
      if (this.viewYOffset != that.viewYOffset)
        return false;
    }

    boolean this_present_tile = true;
    boolean that_present_tile = true;
    if (this_present_tile || that_present_tile) {
      if (!(this_present_tile && that_present_tile))
        return false;
      if (this.tile != that.tile)
        return false;
    }

    // Optional fields must be set on both sides or on neither; two records with layer unset are
    // equal even if their stored layer numbers differ.
    boolean this_present_layer = true && this.isSetLayer();
    boolean that_present_layer = true && that.isSetLayer();
    if (this_present_layer || that_present_layer) {
      if (!(this_present_layer && that_present_layer))
        return false;
      if (this.layer != that.layer)
        return false;
    }

    boolean this_present_alpha = true && this.isSetAlpha();
    boolean that_present_alpha = true && that.isSetAlpha();
    if (this_present_alpha || that_present_alpha) {
      if (!(this_present_alpha && that_present_alpha))
        return false;
      if (this.alpha != that.alpha)
        return false;
    }

    boolean this_present_clip = true && this.isSetClip();
    boolean that_present_clip = true && that.isSetClip();
    if (this_present_clip || that_present_clip) {
      if (!(this_present_clip && that_present_clip))
        return false;
      // Delegates to ViewRectangle.equals; both clips are non-null here because each isSetClip was
      // true.
      if (!this.clip.equals(that.clip))
        return false;
    }

    boolean this_present_effect = true && this.isSetEffect();
    boolean that_present_effect = true && that.isSetEffect();
    if (this_present_effect || that_present_effect) {
      if (!(this_present_effect && that_present_effect))
        return false;
      if (!this.effect.equals(that.effect))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 8191 and adds the next part, with int overflow simply wrapping; e.g.
    // viewXOffset 2 gives 1*8191+2 = 8193, and viewYOffset 0 then gives 8193*8191 = 67108863.
    int hashCode = 1;

    hashCode = hashCode * 8191 + viewXOffset;

    hashCode = hashCode * 8191 + viewYOffset;

    hashCode = hashCode * 8191 + tile;

    // An optional field adds 131071 when set and 524287 when unset, and only a set field adds its
    // value, matching equals, which ignores values of unset optionals.
    hashCode = hashCode * 8191 + ((isSetLayer()) ? 131071 : 524287);
    if (isSetLayer())
      hashCode = hashCode * 8191 + layer;

    hashCode = hashCode * 8191 + ((isSetAlpha()) ? 131071 : 524287);
    if (isSetAlpha())
      hashCode = hashCode * 8191 + alpha;

    hashCode = hashCode * 8191 + ((isSetClip()) ? 131071 : 524287);
    if (isSetClip())
      hashCode = hashCode * 8191 + clip.hashCode();

    hashCode = hashCode * 8191 + ((isSetEffect()) ? 131071 : 524287);
    // Effect contributes its integer wire value, the same number the schemes write.
    if (isSetEffect())
      hashCode = hashCode * 8191 + effect.getValue();

    return hashCode;
  }

  @Override
  public int compareTo(ObjectRecord other) {
    // A record of a different runtime class is ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Presence is compared first, and false orders before true, so if this record lacks layer and
    // the other has it the result is -1 whatever the values.
    lastComparison = Boolean.valueOf(isSetViewXOffset()).compareTo(other.isSetViewXOffset());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetViewXOffset()) {
      // Values are compared only when both sides are set, since a difference in presence has
      // already returned.
      lastComparison = TBaseHelper.compareTo(this.viewXOffset, other.viewXOffset);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetViewYOffset()).compareTo(other.isSetViewYOffset());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetViewYOffset()) {
      lastComparison = TBaseHelper.compareTo(this.viewYOffset, other.viewYOffset);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTile()).compareTo(other.isSetTile());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTile()) {
      lastComparison = TBaseHelper.compareTo(this.tile, other.tile);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLayer()).compareTo(other.isSetLayer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLayer()) {
      lastComparison = TBaseHelper.compareTo(this.layer, other.layer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAlpha()).compareTo(other.isSetAlpha());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAlpha()) {
      lastComparison = TBaseHelper.compareTo(this.alpha, other.alpha);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetClip()).compareTo(other.isSetClip());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClip()) {
      // Delegates clip ordering to TBaseHelper.compareTo on the two ViewRectangle objects.
      lastComparison = TBaseHelper.compareTo(this.clip, other.clip);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEffect()).compareTo(other.isSetEffect());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEffect()) {
      lastComparison = TBaseHelper.compareTo(this.effect, other.effect);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for unknown ids, as findByThriftId does.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // The protocol decides which scheme decodes, so the same record reads from either a tagged or
    // a tuple stream.
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ObjectRecord(");
    // The first three fields are printed whatever their presence, so first is already false by the
    // time layer is reached; e.g. a record with only alpha 5 added prints
    // "ObjectRecord(viewXOffset:1, viewYOffset:2, tile:3, alpha:5)".
    boolean first = true;

    sb.append("viewXOffset:");
    sb.append(this.viewXOffset);
    first = false;
    if (!first) sb.append(", ");
    sb.append("viewYOffset:");
    sb.append(this.viewYOffset);
    first = false;
    if (!first) sb.append(", ");
    sb.append("tile:");
    sb.append(this.tile);
    first = false;
    // Optional fields are printed only when set, each preceded by a comma separator.
    if (isSetLayer()) {
      if (!first) sb.append(", ");
      sb.append("layer:");
      sb.append(this.layer);
      first = false;
    }
    if (isSetAlpha()) {
      if (!first) sb.append(", ");
      sb.append("alpha:");
      sb.append(this.alpha);
      first = false;
    }
    if (isSetClip()) {
      if (!first) sb.append(", ");
      sb.append("clip:");
      if (this.clip == null) {
        sb.append("null");
      } else {
        sb.append(this.clip);
      }
      first = false;
    }
    if (isSetEffect()) {
      if (!first) sb.append(", ");
      sb.append("effect:");
      if (this.effect == null) {
        sb.append("null");
      } else {
        sb.append(this.effect);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the nested clip through its own validate; none of this record's fields are
   * required.
   */
  public void validate() throws TException {
    // check for sub-struct validity
    if (clip != null) {
      clip.validate();
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      // TCompactProtocol reports the standard scheme, so Java serialization writes the
      // field-tagged form that readObject reads back.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Java deserialization doesn't run the default constructor, so reset the isset flags here.
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private static class ObjectRecordStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a fresh scheme on each call.
     */
    public ObjectRecordStandardScheme getScheme() {
      return new ObjectRecordStandardScheme();
    }
  }

  private static class ObjectRecordStandardScheme extends StandardScheme<ObjectRecord> {

    public void read(TProtocol iprot, ObjectRecord struct) throws TException {
      TField schemeField;
      // Reads tagged fields until the STOP marker; fields absent from the stream keep whatever the
      // record already held, because nothing is reset here.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Dispatches on the wire id; a known id arriving with an unexpected wire type is skipped
        // instead of failing.
        switch (schemeField.id) {
          case 1: // VIEW_XOFFSET
            if (schemeField.type == TType.BYTE) {
              struct.viewXOffset = iprot.readByte();
              struct.setViewXOffsetIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // VIEW_YOFFSET
            if (schemeField.type == TType.BYTE) {
              struct.viewYOffset = iprot.readByte();
              struct.setViewYOffsetIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // TILE
            if (schemeField.type == TType.I32) {
              struct.tile = iprot.readI32();
              struct.setTileIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // LAYER
            if (schemeField.type == TType.I16) {
              struct.layer = iprot.readI16();
              struct.setLayerIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // ALPHA
            if (schemeField.type == TType.BYTE) {
              struct.alpha = iprot.readByte();
              struct.setAlphaIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // CLIP
            if (schemeField.type == TType.STRUCT) {
              // A fresh ViewRectangle is filled from the stream; the following setClipIsSet(true)
              // has no effect because the non-null reference already marks it set.
              struct.clip = new ViewRectangle();
              struct.clip.read(iprot);
              struct.setClipIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // EFFECT
            if (schemeField.type == TType.I32) {
              // The integer is mapped through ObjectEffect.findByValue; if that yields null the
              // field counts as unset, since presence is a null check.
              struct.effect = ObjectEffect.findByValue(iprot.readI32());
              struct.setEffectIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped, so a stream carrying extra fields still decodes.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after the whole struct is consumed, so a bad clip is reported only once the stream is
      // past this record.
      struct.validate();
    }

    public void write(TProtocol oprot, ObjectRecord struct) throws TException {
      // Validation runs before anything is written, so a failing clip leaves the output untouched.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // The first three fields are written every time, even when their presence bits are clear.
      oprot.writeFieldBegin(VIEW_XOFFSET_FIELD_DESC);
      oprot.writeByte(struct.viewXOffset);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(VIEW_YOFFSET_FIELD_DESC);
      oprot.writeByte(struct.viewYOffset);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(TILE_FIELD_DESC);
      oprot.writeI32(struct.tile);
      oprot.writeFieldEnd();
      // Layer and alpha are written only when their bits are set.
      if (struct.isSetLayer()) {
        oprot.writeFieldBegin(LAYER_FIELD_DESC);
        oprot.writeI16(struct.layer);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAlpha()) {
        oprot.writeFieldBegin(ALPHA_FIELD_DESC);
        oprot.writeByte(struct.alpha);
        oprot.writeFieldEnd();
      }
      // The null test and isSetClip test the same condition, so the clip is written exactly when
      // it is non-null; the same holds for effect below.
      if (struct.clip != null) {
        if (struct.isSetClip()) {
          oprot.writeFieldBegin(CLIP_FIELD_DESC);
          struct.clip.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.effect != null) {
        if (struct.isSetEffect()) {
          oprot.writeFieldBegin(EFFECT_FIELD_DESC);
          oprot.writeI32(struct.effect.getValue());
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the field list that the reader loops over.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ObjectRecordTupleSchemeFactory implements SchemeFactory {
    public ObjectRecordTupleScheme getScheme() {
      return new ObjectRecordTupleScheme();
    }
  }

  private static class ObjectRecordTupleScheme extends TupleScheme<ObjectRecord> {

    @Override
    public void write(TProtocol prot, ObjectRecord struct) throws TException {
      // The tuple scheme is chosen only for protocols that report it, so this cast expects a
      // TTupleProtocol.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for the field with id i+1, including the first three, so unset ones are not
      // sent at all here.
      BitSet optionals = new BitSet();
      if (struct.isSetViewXOffset()) {
        optionals.set(0);
      }
      if (struct.isSetViewYOffset()) {
        optionals.set(1);
      }
      if (struct.isSetTile()) {
        optionals.set(2);
      }
      if (struct.isSetLayer()) {
        optionals.set(3);
      }
      if (struct.isSetAlpha()) {
        optionals.set(4);
      }
      if (struct.isSetClip()) {
        optionals.set(5);
      }
      if (struct.isSetEffect()) {
        optionals.set(6);
      }
      // Writes the seven presence flags ahead of the values so that the reader knows which values
      // follow.
      oprot.writeBitSet(optionals, 7);
      // Values follow in id order, only for set bits; e.g. with viewXOffset 1, tile 3 and an
      // effect set, bits 0, 2 and 6 are on and then a byte 1, an i32 3 and the effect's i32
      // follow.
      if (struct.isSetViewXOffset()) {
        oprot.writeByte(struct.viewXOffset);
      }
      if (struct.isSetViewYOffset()) {
        oprot.writeByte(struct.viewYOffset);
      }
      if (struct.isSetTile()) {
        oprot.writeI32(struct.tile);
      }
      if (struct.isSetLayer()) {
        oprot.writeI16(struct.layer);
      }
      if (struct.isSetAlpha()) {
        oprot.writeByte(struct.alpha);
      }
      if (struct.isSetClip()) {
        struct.clip.write(oprot);
      }
      if (struct.isSetEffect()) {
        oprot.writeI32(struct.effect.getValue());
      }
    }

    @Override
    public void read(TProtocol prot, ObjectRecord struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Must read the same seven-flag width that the writer used, otherwise every later value is
      // misread.
      BitSet incoming = iprot.readBitSet(7);
      if (incoming.get(0)) {
        struct.viewXOffset = iprot.readByte();
        struct.setViewXOffsetIsSet(true);
      }
      if (incoming.get(1)) {
        struct.viewYOffset = iprot.readByte();
        struct.setViewYOffsetIsSet(true);
      }
      if (incoming.get(2)) {
        struct.tile = iprot.readI32();
        struct.setTileIsSet(true);
      }
      if (incoming.get(3)) {
        struct.layer = iprot.readI16();
        struct.setLayerIsSet(true);
      }
      if (incoming.get(4)) {
        struct.alpha = iprot.readByte();
        struct.setAlphaIsSet(true);
      }
      // Fields whose bit is clear are left as they were in the record and are not reset.
      if (incoming.get(5)) {
        struct.clip = new ViewRectangle();
        struct.clip.read(iprot);
        struct.setClipIsSet(true);
      }
      if (incoming.get(6)) {
        struct.effect = ObjectEffect.findByValue(iprot.readI32());
        struct.setEffectIsSet(true);
      }
    }
  }

  /**
   * Picks the standard factory when the protocol reports StandardScheme and the tuple factory for
   * anything else; the result is cast to whatever scheme type the caller expects.
   */
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
