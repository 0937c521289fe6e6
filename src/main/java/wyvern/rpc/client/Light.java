/*
 * Light is a Thrift struct with two int offsets and a byte radius, plus an optional LightColor
 * struct and two optional int shifts. It can be copied, compared, hashed and printed, and it reads
 * and writes itself through one of two schemes. read and write call scheme(), which picks the
 * field-tagged standard scheme or the bitset-prefixed tuple scheme based on the protocol's scheme
 * class. Presence of the five primitive fields is kept in one shared isset byte, while presence of
 * color means it is non-null. Java serialization is routed through the same write and read, using
 * the compact protocol.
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

public class Light implements TBase<Light, Light._Fields>, Serializable, Cloneable, Comparable<Light> {
  /**
   * Struct name that the standard scheme passes to writeStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Light");

  /**
   * Each descriptor pairs a wire name, a Thrift type and a numeric id; the standard reader's
   * switch matches ids 1 to 6 and checks these types, so data written under an id or type that no
   * longer matches is skipped on read.
   */
  private static final TField X_OFFSET_FIELD_DESC = new TField("xOffset", TType.I32, (short)1);
  private static final TField Y_OFFSET_FIELD_DESC = new TField("yOffset", TType.I32, (short)2);
  private static final TField RADIUS_FIELD_DESC = new TField("radius", TType.BYTE, (short)3);
  private static final TField COLOR_FIELD_DESC = new TField("color", TType.STRUCT, (short)4);
  private static final TField X_SHIFT_FIELD_DESC = new TField("xShift", TType.I32, (short)5);
  private static final TField Y_SHIFT_FIELD_DESC = new TField("yShift", TType.I32, (short)6);

  /**
   * Both factories keep no state and build a new scheme on each getScheme call; scheme() picks one
   * per protocol.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new LightStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new LightTupleSchemeFactory();

  /**
   * Public fields can be assigned directly, but that leaves the isset bit unchanged; the setters
   * assign the value and set the bit together.
   */
  public int xOffset;
  public int yOffset;
  public byte radius;
  /**
   * color has no isset bit: it counts as present exactly when it is non-null, so assigning null
   * here unsets it.
   */
  public LightColor color; // optional
  /**
   * xShift and yShift reach the wire only when their isset bits are on, so a value assigned
   * straight to the field without the setter is not written.
   */
  public int xShift; // optional
  public int yShift; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant carries the Thrift field id and wire name used by findByThriftId, findByName
     * and the field descriptors above.
     */
    X_OFFSET((short)1, "xOffset"),
    Y_OFFSET((short)2, "yOffset"),
    RADIUS((short)3, "radius"),
    COLOR((short)4, "color"),
    X_SHIFT((short)5, "xShift"),
    Y_SHIFT((short)6, "yShift");

    /**
     * Filled once in the static block from every constant, keyed by wire name, so
     * findByName("radius") returns RADIUS and an unknown name returns null.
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
      // For example findByThriftId(4) returns COLOR and findByThriftId(7) returns null; fieldForId
      // passes its result on unchanged.
      switch(fieldId) {
        case 1: // X_OFFSET
          return X_OFFSET;
        case 2: // Y_OFFSET
          return Y_OFFSET;
        case 3: // RADIUS
          return RADIUS;
        case 4: // COLOR
          return COLOR;
        case 5: // X_SHIFT
          return X_SHIFT;
        case 6: // Y_SHIFT
          return Y_SHIFT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      // Turns the null from findByThriftId into an IllegalArgumentException naming the missing id.
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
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
  private static final int __XOFFSET_ISSET_ID = 0;
  private static final int __YOFFSET_ISSET_ID = 1;
  private static final int __RADIUS_ISSET_ID = 2;
  private static final int __XSHIFT_ISSET_ID = 3;
  private static final int __YSHIFT_ISSET_ID = 4;
  /**
   * Bits 0 to 4 record whether xOffset, yOffset, radius, xShift and yShift were assigned; after
   * setRadius and setXShift on a new Light it holds 4 + 8 = 12. The copy constructor copies this
   * byte whole, and readObject resets it to zero.
   */
  private byte __isset_bitfield = 0;
  /**
   * Lists the three fields that metaDataMap marks OPTIONAL.
   */
  private static final _Fields optionals[] = {_Fields.COLOR,_Fields.X_SHIFT,_Fields.Y_SHIFT};
  /**
   * Per-field requirement level and value type, wrapped unmodifiable and registered under
   * Light.class with FieldMetaData so generic Thrift code can look it up.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in the declaration order of _Fields.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.X_OFFSET, new FieldMetaData("xOffset", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.Y_OFFSET, new FieldMetaData("yOffset", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.RADIUS, new FieldMetaData("radius", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.COLOR, new FieldMetaData("color", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, LightColor.class)));
    tmpMap.put(_Fields.X_SHIFT, new FieldMetaData("xShift", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.Y_SHIFT, new FieldMetaData("yShift", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(Light.class, metaDataMap);
  }

  /**
   * Leaves every value at zero or null and every isset bit clear.
   */
  public Light() {
  }

  /**
   * Sets the three non-optional fields and their bits; color stays null and the shift bits stay
   * clear.
   */
  public Light(
      int xOffset,
      int yOffset,
      byte radius) {
    this();
    this.xOffset = xOffset;
    setXOffsetIsSet(true);
    this.yOffset = yOffset;
    setYOffsetIsSet(true);
    this.radius = radius;
    setRadiusIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Light(Light other) {
    // One assignment carries all five primitive presence flags across; color goes through the
    // LightColor copy constructor only when present, so the copy gets its own LightColor instance.
    __isset_bitfield = other.__isset_bitfield;
    this.xOffset = other.xOffset;
    this.yOffset = other.yOffset;
    this.radius = other.radius;
    if (other.isSetColor()) {
      this.color = new LightColor(other.color);
    }
    this.xShift = other.xShift;
    this.yShift = other.yShift;
  }

  /**
   * Delegates to the copy constructor.
   */
  public Light deepCopy() {
    return new Light(this);
  }

  @Override
  public void clear() {
    // Resets every value to zero or null and clears every bit; the standard scheme still writes
    // xOffset, yOffset and radius afterwards, as zeros.
    setXOffsetIsSet(false);
    this.xOffset = 0;
    setYOffsetIsSet(false);
    this.yOffset = 0;
    setRadiusIsSet(false);
    this.radius = 0;
    this.color = null;
    setXShiftIsSet(false);
    this.xShift = 0;
    setYShiftIsSet(false);
    this.yShift = 0;
  }

  public int getXOffset() {
    return this.xOffset;
  }

  /**
   * Returns this so calls chain, as in new Light().setXOffset(3).setRadius((byte)2).
   */
  public Light setXOffset(int xOffset) {
    this.xOffset = xOffset;
    setXOffsetIsSet(true);
    return this;
  }

  /**
   * Clears only the bit; the stored int stays, getXOffset still returns it and the standard scheme
   * still writes it.
   */
  public void unsetXOffset() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __XOFFSET_ISSET_ID);
  }

  /** Returns true if field xOffset is set (has been assigned a value) and false otherwise */
  public boolean isSetXOffset() {
    return EncodingUtils.testBit(__isset_bitfield, __XOFFSET_ISSET_ID);
  }

  /**
   * EncodingUtils.setBit sets or clears the bit depending on value; the setter and the readers
   * call it with true.
   */
  public void setXOffsetIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __XOFFSET_ISSET_ID, value);
  }

  public int getYOffset() {
    return this.yOffset;
  }

  public Light setYOffset(int yOffset) {
    this.yOffset = yOffset;
    setYOffsetIsSet(true);
    return this;
  }

  public void unsetYOffset() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __YOFFSET_ISSET_ID);
  }

  /** Returns true if field yOffset is set (has been assigned a value) and false otherwise */
  public boolean isSetYOffset() {
    return EncodingUtils.testBit(__isset_bitfield, __YOFFSET_ISSET_ID);
  }

  public void setYOffsetIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __YOFFSET_ISSET_ID, value);
  }

  public byte getRadius() {
    return this.radius;
  }

  /**
   * Sets radius together with bit 2 of the isset byte, which compareTo and the tuple scheme
   * consult.
   */
  public Light setRadius(byte radius) {
    this.radius = radius;
    setRadiusIsSet(true);
    return this;
  }

  public void unsetRadius() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __RADIUS_ISSET_ID);
  }

  /** Returns true if field radius is set (has been assigned a value) and false otherwise */
  public boolean isSetRadius() {
    return EncodingUtils.testBit(__isset_bitfield, __RADIUS_ISSET_ID);
  }

  public void setRadiusIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RADIUS_ISSET_ID, value);
  }

  public LightColor getColor() {
    return this.color;
  }

  /**
   * No bit is touched; storing null here has the same effect as unsetColor.
   */
  public Light setColor(LightColor color) {
    this.color = color;
    return this;
  }

  public void unsetColor() {
    this.color = null;
  }

  /** Returns true if field color is set (has been assigned a value) and false otherwise */
  public boolean isSetColor() {
    return this.color != null;
  }

  /**
   * Passing true does nothing because presence follows from a non-null value; only false has an
   * effect, dropping color. Both readers call it with true after assigning color.
   */
  public void setColorIsSet(boolean value) {
    if (!value) {
      this.color = null;
    }
  }

  public int getXShift() {
    return this.xShift;
  }

  /**
   * Besides storing the value, setting bit 3 is what makes the standard scheme write xShift and
   * makes equals and hashCode take it into account.
   */
  public Light setXShift(int xShift) {
    this.xShift = xShift;
    setXShiftIsSet(true);
    return this;
  }

  public void unsetXShift() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __XSHIFT_ISSET_ID);
  }

  /** Returns true if field xShift is set (has been assigned a value) and false otherwise */
  public boolean isSetXShift() {
    return EncodingUtils.testBit(__isset_bitfield, __XSHIFT_ISSET_ID);
  }

  public void setXShiftIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __XSHIFT_ISSET_ID, value);
  }

  public int getYShift() {
    return this.yShift;
  }

  public Light setYShift(int yShift) {
    this.yShift = yShift;
    setYShiftIsSet(true);
    return this;
  }

  public void unsetYShift() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __YSHIFT_ISSET_ID);
  }

  /** Returns true if field yShift is set (has been assigned a value) and false otherwise */
  public boolean isSetYShift() {
    return EncodingUtils.testBit(__isset_bitfield, __YSHIFT_ISSET_ID);
  }

  public void setYShiftIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __YSHIFT_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by _Fields: null unsets the field, otherwise the value must be the
   * matching boxed type (Integer for offsets and shifts, Byte for radius, LightColor for color) or
   * the cast throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case X_OFFSET:
      if (value == null) {
        unsetXOffset();
      } else {
        setXOffset((Integer)value);
      }
      break;

    case Y_OFFSET:
      if (value == null) {
        unsetYOffset();
      } else {
        setYOffset((Integer)value);
      }
      break;

    case RADIUS:
      if (value == null) {
        unsetRadius();
      } else {
        setRadius((Byte)value);
      }
      break;

    case COLOR:
      if (value == null) {
        unsetColor();
      } else {
        setColor((LightColor)value);
      }
      break;

    case X_SHIFT:
      if (value == null) {
        unsetXShift();
      } else {
        setXShift((Integer)value);
      }
      break;

    case Y_SHIFT:
      if (value == null) {
        unsetYShift();
      } else {
        setYShift((Integer)value);
      }
      break;

    }
  }

  /**
   * Boxes primitives and returns stored values whether or not they are set, so an unset xShift
   * comes back as Integer 0; the final throw is reached only for a constant with no case.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case X_OFFSET:
      return Integer.valueOf(getXOffset());

    case Y_OFFSET:
      return Integer.valueOf(getYOffset());

    case RADIUS:
      return Byte.valueOf(getRadius());

    case COLOR:
      return getColor();

    case X_SHIFT:
      return Integer.valueOf(getXShift());

    case Y_SHIFT:
      return Integer.valueOf(getYShift());

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly with IllegalArgumentException before the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case X_OFFSET:
      return isSetXOffset();
    case Y_OFFSET:
      return isSetYOffset();
    case RADIUS:
      return isSetRadius();
    case COLOR:
      return isSetColor();
    case X_SHIFT:
      return isSetXShift();
    case Y_SHIFT:
      return isSetYShift();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Non-Light arguments and null give false; Light arguments go to the typed overload.
    if (that == null)
      return false;
    if (that instanceof Light)
      return this.equals((Light)that);
    return false;
  }

  public boolean equals(Light that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The presence flags for xOffset, yOffset and radius are constant true, so these three are
    // compared by value whatever their isset bits. For color, xShift and yShift, one side present
    // and the other absent means unequal, and values are compared only when both are present; two
    // Lights with no xShift set are equal even if their stored xShift ints differ.
    boolean this_present_xOffset = true;
    boolean that_present_xOffset = true;
    if (this_present_xOffset || that_present_xOffset) {
      if (!(this_present_xOffset && that_present_xOffset))
        return false;
      if (this.xOffset != that.xOffset)
        return false;
    }

    boolean this_present_yOffset = true;
    boolean that_present_yOffset = true;
    if (this_present_yOffset || that_present_yOffset) {
      if (!(this_present_yOffset && that_present_yOffset))
        return false;
      if (this.yOffset != that.yOffset)
        return false;
    }

    boolean this_present_radius = true;
    boolean that_present_radius = true;
    if (this_present_radius || that_present_radius) {
      if (!(this_present_radius && that_present_radius))
        return false;
      if (this.radius != that.radius)
        return false;
    }

    boolean this_present_color = true && this.isSetColor();
    boolean that_present_color = true && that.isSetColor();
    if (this_present_color || that_present_color) {
      if (!(this_present_color && that_present_color))
        return false;
      // Reached only when both colors are non-null, so this call cannot see a null receiver.
      if (!this.color.equals(that.color))
        return false;
    }

    boolean this_present_xShift = true && this.isSetXShift();
    boolean that_present_xShift = true && that.isSetXShift();
    if (this_present_xShift || that_present_xShift) {
      if (!(this_present_xShift && that_present_xShift))
        return false;
      if (this.xShift != that.xShift)
        return false;
    }

    boolean this_present_yShift = true && this.isSetYShift();
    boolean that_present_yShift = true && that.isSetYShift();
    if (this_present_yShift || that_present_yShift) {
      if (!(this_present_yShift && that_present_yShift))
        return false;
      if (this.yShift != that.yShift)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Polynomial hash with multiplier 8191; int overflow wraps silently.
    int hashCode = 1;

    hashCode = hashCode * 8191 + xOffset;

    hashCode = hashCode * 8191 + yOffset;

    hashCode = hashCode * 8191 + radius;

    // Each optional field adds 131071 when set and 524287 when not, then its value only if set,
    // matching equals, which ignores the values of unset optional fields.
    hashCode = hashCode * 8191 + ((isSetColor()) ? 131071 : 524287);
    if (isSetColor())
      hashCode = hashCode * 8191 + color.hashCode();

    hashCode = hashCode * 8191 + ((isSetXShift()) ? 131071 : 524287);
    if (isSetXShift())
      hashCode = hashCode * 8191 + xShift;

    hashCode = hashCode * 8191 + ((isSetYShift()) ? 131071 : 524287);
    if (isSetYShift())
      hashCode = hashCode * 8191 + yShift;

    return hashCode;
  }

  @Override
  public int compareTo(Light other) {
    // Objects of different classes are ordered by class name; a null other throws
    // NullPointerException here.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order, presence first and then value; an unset field sorts before
    // a set one since false orders before true. Unlike equals, the isset bits of xOffset, yOffset
    // and radius count here too.
    lastComparison = Boolean.valueOf(isSetXOffset()).compareTo(other.isSetXOffset());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetXOffset()) {
      lastComparison = TBaseHelper.compareTo(this.xOffset, other.xOffset);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetYOffset()).compareTo(other.isSetYOffset());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetYOffset()) {
      lastComparison = TBaseHelper.compareTo(this.yOffset, other.yOffset);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRadius()).compareTo(other.isSetRadius());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRadius()) {
      lastComparison = TBaseHelper.compareTo(this.radius, other.radius);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetColor()).compareTo(other.isSetColor());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetColor()) {
      // Reached only when both sides have a color.
      lastComparison = TBaseHelper.compareTo(this.color, other.color);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetXShift()).compareTo(other.isSetXShift());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetXShift()) {
      lastComparison = TBaseHelper.compareTo(this.xShift, other.xShift);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetYShift()).compareTo(other.isSetYShift());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetYShift()) {
      lastComparison = TBaseHelper.compareTo(this.yShift, other.yShift);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for an unknown id.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // The protocol determines the scheme: the standard scheme for protocols reporting
    // StandardScheme, the tuple scheme otherwise.
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // xOffset, yOffset and radius are always printed and the optional fields only when set; new
    // Light(1, 2, (byte)3) prints as Light(xOffset:1, yOffset:2, radius:3).
    StringBuilder sb = new StringBuilder("Light(");
    boolean first = true;

    sb.append("xOffset:");
    sb.append(this.xOffset);
    first = false;
    if (!first) sb.append(", ");
    sb.append("yOffset:");
    sb.append(this.yOffset);
    first = false;
    if (!first) sb.append(", ");
    sb.append("radius:");
    sb.append(this.radius);
    first = false;
    if (isSetColor()) {
      if (!first) sb.append(", ");
      sb.append("color:");
      if (this.color == null) {
        sb.append("null");
      } else {
        sb.append(this.color);
      }
      first = false;
    }
    if (isSetXShift()) {
      if (!first) sb.append(", ");
      sb.append("xShift:");
      sb.append(this.xShift);
      first = false;
    }
    if (isSetYShift()) {
      if (!first) sb.append(", ");
      sb.append("yShift:");
      sb.append(this.yShift);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only the nested color is checked; the standard scheme calls this after reading and before
   * writing, the tuple scheme does not call it.
   */
  public void validate() throws TException {
    // validate the nested color struct
    if (color != null) {
      color.validate();
    }
  }

  /**
   * Java serialization stores the struct as its compact-protocol encoding on the object stream; a
   * TException is rethrown wrapped in an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * The payload written by writeObject is decoded with the same compact protocol.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // java serialization doesn't call the default constructor, so reset the isset flags here
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * A protocol whose scheme class is StandardScheme gets the standard scheme and any other gets
   * the tuple scheme; S is inferred from the call site.
   */
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class LightStandardSchemeFactory implements SchemeFactory {
    public LightStandardScheme getScheme() {
      return new LightStandardScheme();
    }
  }

  private static class LightStandardScheme extends StandardScheme<Light> {

    /**
     * Field headers are read until STOP; unknown ids and fields whose wire type does not match are
     * skipped with TProtocolUtil.skip. Fields absent from the input keep their current values and
     * bits, since nothing is cleared before reading.
     */
    public void read(TProtocol iprot, Light struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // X_OFFSET
            if (schemeField.type == TType.I32) {
              struct.xOffset = iprot.readI32();
              struct.setXOffsetIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // Y_OFFSET
            if (schemeField.type == TType.I32) {
              struct.yOffset = iprot.readI32();
              struct.setYOffsetIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // RADIUS
            if (schemeField.type == TType.BYTE) {
              struct.radius = iprot.readByte();
              struct.setRadiusIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // COLOR
            if (schemeField.type == TType.STRUCT) {
              // A fresh LightColor replaces any previous one before the nested struct is read into
              // it.
              struct.color = new LightColor();
              struct.color.read(iprot);
              struct.setColorIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // X_SHIFT
            if (schemeField.type == TType.I32) {
              struct.xShift = iprot.readI32();
              struct.setXShiftIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // Y_SHIFT
            if (schemeField.type == TType.I32) {
              struct.yShift = iprot.readI32();
              struct.setYShiftIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs only after the whole struct, including its closing STOP, has been read.
      struct.validate();
    }

    public void write(TProtocol oprot, Light struct) throws TException {
      // Validation runs before any bytes are written, so a failing nested color leaves nothing
      // half-written by this struct.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // xOffset, yOffset and radius are written unconditionally, even when their bits are clear,
      // so an unset one goes out as its stored value.
      oprot.writeFieldBegin(X_OFFSET_FIELD_DESC);
      oprot.writeI32(struct.xOffset);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(Y_OFFSET_FIELD_DESC);
      oprot.writeI32(struct.yOffset);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(RADIUS_FIELD_DESC);
      oprot.writeByte(struct.radius);
      oprot.writeFieldEnd();
      // color is written only when non-null; xShift and yShift only when their bits are set.
      if (struct.color != null) {
        if (struct.isSetColor()) {
          oprot.writeFieldBegin(COLOR_FIELD_DESC);
          struct.color.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetXShift()) {
        oprot.writeFieldBegin(X_SHIFT_FIELD_DESC);
        oprot.writeI32(struct.xShift);
        oprot.writeFieldEnd();
      }
      if (struct.isSetYShift()) {
        oprot.writeFieldBegin(Y_SHIFT_FIELD_DESC);
        oprot.writeI32(struct.yShift);
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LightTupleSchemeFactory implements SchemeFactory {
    public LightTupleScheme getScheme() {
      return new LightTupleScheme();
    }
  }

  private static class LightTupleScheme extends TupleScheme<Light> {

    @Override
    public void write(TProtocol prot, Light struct) throws TException {
      // The cast requires a TTupleProtocol, else ClassCastException. A 6-bit presence mask in
      // field-id order is written, followed by the values of the set fields only, in the same
      // order and with no field headers; with just xOffset and radius set, bits 0 and 2 go out,
      // then an I32 and a byte.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetXOffset()) {
        optionals.set(0);
      }
      if (struct.isSetYOffset()) {
        optionals.set(1);
      }
      if (struct.isSetRadius()) {
        optionals.set(2);
      }
      if (struct.isSetColor()) {
        optionals.set(3);
      }
      if (struct.isSetXShift()) {
        optionals.set(4);
      }
      if (struct.isSetYShift()) {
        optionals.set(5);
      }
      // Width 6 covers all fields and must equal the width passed to readBitSet on the reading
      // side.
      oprot.writeBitSet(optionals, 6);
      if (struct.isSetXOffset()) {
        oprot.writeI32(struct.xOffset);
      }
      if (struct.isSetYOffset()) {
        oprot.writeI32(struct.yOffset);
      }
      if (struct.isSetRadius()) {
        oprot.writeByte(struct.radius);
      }
      if (struct.isSetColor()) {
        struct.color.write(oprot);
      }
      if (struct.isSetXShift()) {
        oprot.writeI32(struct.xShift);
      }
      if (struct.isSetYShift()) {
        oprot.writeI32(struct.yShift);
      }
    }

    @Override
    public void read(TProtocol prot, Light struct) throws TException {
      // Mirrors write: reads the 6-bit mask, then the values of the flagged fields in the same
      // order. With no field ids or types on the wire and no skipping, both sides must agree on
      // the field list and its order, and validate is not called.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      BitSet incoming = iprot.readBitSet(6);
      if (incoming.get(0)) {
        struct.xOffset = iprot.readI32();
        struct.setXOffsetIsSet(true);
      }
      if (incoming.get(1)) {
        struct.yOffset = iprot.readI32();
        struct.setYOffsetIsSet(true);
      }
      if (incoming.get(2)) {
        struct.radius = iprot.readByte();
        struct.setRadiusIsSet(true);
      }
      if (incoming.get(3)) {
        // As in the standard reader, a new LightColor is created and filled from the protocol.
        struct.color = new LightColor();
        struct.color.read(iprot);
        struct.setColorIsSet(true);
      }
      if (incoming.get(4)) {
        struct.xShift = iprot.readI32();
        struct.setXShiftIsSet(true);
      }
      if (incoming.get(5)) {
        struct.yShift = iprot.readI32();
        struct.setYShiftIsSet(true);
      }
    }
  }

}
