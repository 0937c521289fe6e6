/*
 * Holds four optional exit properties, three booleans and one message string, and moves them
 * across an Apache Thrift protocol. Presence of each boolean is tracked by a bit in
 * __isset_bitfield, while the string counts as present only when it is non-null. Accessors,
 * equals, hashCode, compareTo, toString and both wire schemes all consult these presence checks
 * rather than the raw values. read and write pick a scheme from the protocol: the standard scheme
 * emits tagged fields and skips unknown ones, and the tuple scheme emits a four-bit presence mask
 * followed by the present values in id order. Java serialization is routed through the compact
 * protocol.
 */
package wyvern.rpc.client;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * A set of properties that affect the behavior of the Exit object 
 */
public class ExitProps implements org.apache.thrift.TBase<ExitProps, ExitProps._Fields>, java.io.Serializable, Cloneable, Comparable<ExitProps> {
  /**
   * Struct name that the standard scheme passes to writeStructBegin.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ExitProps");

  /**
   * Each descriptor pairs a field name with its wire type and id; ids 1 to 4 must agree with
   * _Fields, findByThriftId and the case labels in the standard read, or values land in the wrong
   * field.
   */
  private static final org.apache.thrift.protocol.TField AUTOMATIC_FIELD_DESC = new org.apache.thrift.protocol.TField("automatic", org.apache.thrift.protocol.TType.BOOL, (short)1);
  private static final org.apache.thrift.protocol.TField INVISIBLE_FIELD_DESC = new org.apache.thrift.protocol.TField("invisible", org.apache.thrift.protocol.TType.BOOL, (short)2);
  private static final org.apache.thrift.protocol.TField ASK_MAP_FIELD_DESC = new org.apache.thrift.protocol.TField("askMap", org.apache.thrift.protocol.TType.BOOL, (short)3);
  private static final org.apache.thrift.protocol.TField TELEPORT_MSG_FIELD_DESC = new org.apache.thrift.protocol.TField("teleportMsg", org.apache.thrift.protocol.TType.STRING, (short)4);

  /**
   * Both factories hold no state and are shared; scheme() asks one of them for a new scheme object
   * on every read or write call.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new ExitPropsStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new ExitPropsTupleSchemeFactory();

  /**
   * A primitive can't be null, so whether automatic was assigned lives in bit 0 of
   * __isset_bitfield, not in this value; a false here may mean either unset or set to false.
   */
  public boolean automatic; // optional
  public boolean invisible; // optional
  public boolean askMap; // optional
  /**
   * Unlike the booleans, presence here is null versus non-null, so assigning null directly also
   * unsets the field.
   */
  public String teleportMsg; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * The numbers are the field ids on the wire, and the names are what findByName accepts.
     */
    AUTOMATIC((short)1, "automatic"),
    INVISIBLE((short)2, "invisible"),
    ASK_MAP((short)3, "askMap"),
    TELEPORT_MSG((short)4, "teleportMsg");

    /**
     * Filled once by the static block below from every constant, keyed by wire name such as
     * "askMap".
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
      // Maps wire ids to constants so callers can ignore ids they don't know; for example, id 5
      // returns null.
      switch(fieldId) {
        case 1: // AUTOMATIC
          return AUTOMATIC;
        case 2: // INVISIBLE
          return INVISIBLE;
        case 3: // ASK_MAP
          return ASK_MAP;
        case 4: // TELEPORT_MSG
          return TELEPORT_MSG;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, but an unknown id such as 7 becomes an
      // IllegalArgumentException instead of null.
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // The lookup is case-sensitive on the wire name: "askMap" finds ASK_MAP, while "ASK_MAP"
      // returns null.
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
  private static final int __AUTOMATIC_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield; teleportMsg has none because its presence is its
   * non-null value.
   */
  private static final int __INVISIBLE_ISSET_ID = 1;
  private static final int __ASKMAP_ISSET_ID = 2;
  /**
   * One byte holds the three presence bits; setters set them, unset methods clear them, and the
   * copy constructor copies the whole byte.
   */
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.AUTOMATIC,_Fields.INVISIBLE,_Fields.ASK_MAP,_Fields.TELEPORT_MSG};
  /**
   * Read-only per-field metadata, all marked optional. The block below also registers it with
   * FieldMetaData under ExitProps.class, so library code can look it up by class.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in _Fields declaration order, which is the field id order.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.AUTOMATIC, new FieldMetaData("automatic", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.INVISIBLE, new FieldMetaData("invisible", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.ASK_MAP, new FieldMetaData("askMap", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.TELEPORT_MSG, new FieldMetaData("teleportMsg", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(ExitProps.class, metaDataMap);
  }

  public ExitProps() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ExitProps(ExitProps other) {
    // Copying the whole byte carries over presence of all three booleans at once, so the values
    // copied next keep their set or unset meaning.
    __isset_bitfield = other.__isset_bitfield;
    this.automatic = other.automatic;
    this.invisible = other.invisible;
    this.askMap = other.askMap;
    // Strings are immutable, so sharing the reference is a full copy; a null source leaves this
    // field null.
    if (other.isSetTeleportMsg()) {
      this.teleportMsg = other.teleportMsg;
    }
  }

  /**
   * Returns an independent object through the copy constructor, so changing its presence bits or
   * values does not affect this one.
   */
  public ExitProps deepCopy() {
    return new ExitProps(this);
  }

  @Override
  public void clear() {
    // Clears each presence bit and resets each value, so afterwards no field is present and equals
    // treats the object like a fresh ExitProps().
    setAutomaticIsSet(false);
    this.automatic = false;
    setInvisibleIsSet(false);
    this.invisible = false;
    setAskMapIsSet(false);
    this.askMap = false;
    this.teleportMsg = null;
  }

  public boolean isAutomatic() {
    return this.automatic;
  }

  /**
   * Setters return this for chaining, as in new
   * ExitProps().setAutomatic(true).setInvisible(false); both calls mark their fields present, even
   * when the value is false.
   */
  public ExitProps setAutomatic(boolean automatic) {
    this.automatic = automatic;
    setAutomaticIsSet(true);
    return this;
  }

  /**
   * Only the presence bit is cleared; automatic keeps its old value, but writes, equals, hashCode
   * and toString ignore it.
   */
  public void unsetAutomatic() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AUTOMATIC_ISSET_ID);
  }

  /** Returns true if field automatic is set (has been assigned a value) and false otherwise */
  public boolean isSetAutomatic() {
    return EncodingUtils.testBit(__isset_bitfield, __AUTOMATIC_ISSET_ID);
  }

  public void setAutomaticIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AUTOMATIC_ISSET_ID, value);
  }

  public boolean isInvisible() {
    return this.invisible;
  }

  public ExitProps setInvisible(boolean invisible) {
    this.invisible = invisible;
    setInvisibleIsSet(true);
    return this;
  }

  public void unsetInvisible() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __INVISIBLE_ISSET_ID);
  }

  /** Returns true if field invisible is set (has been assigned a value) and false otherwise */
  public boolean isSetInvisible() {
    return EncodingUtils.testBit(__isset_bitfield, __INVISIBLE_ISSET_ID);
  }

  public void setInvisibleIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __INVISIBLE_ISSET_ID, value);
  }

  public boolean isAskMap() {
    return this.askMap;
  }

  public ExitProps setAskMap(boolean askMap) {
    this.askMap = askMap;
    setAskMapIsSet(true);
    return this;
  }

  public void unsetAskMap() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ASKMAP_ISSET_ID);
  }

  /** Returns true if field askMap is set (has been assigned a value) and false otherwise */
  public boolean isSetAskMap() {
    return EncodingUtils.testBit(__isset_bitfield, __ASKMAP_ISSET_ID);
  }

  public void setAskMapIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ASKMAP_ISSET_ID, value);
  }

  public String getTeleportMsg() {
    return this.teleportMsg;
  }

  /**
   * Passing null here leaves the field unset, since presence is the non-null check.
   */
  public ExitProps setTeleportMsg(String teleportMsg) {
    this.teleportMsg = teleportMsg;
    return this;
  }

  public void unsetTeleportMsg() {
    this.teleportMsg = null;
  }

  /** Returns true if field teleportMsg is set (has been assigned a value) and false otherwise */
  public boolean isSetTeleportMsg() {
    return this.teleportMsg != null;
  }

  /**
   * Passing true has no effect; the field becomes present only when a non-null string is assigned.
   */
  public void setTeleportMsgIsSet(boolean value) {
    if (!value) {
      this.teleportMsg = null;
    }
  }

  /**
   * Generic setter keyed by _Fields; null unsets the field, otherwise the value is cast, so
   * passing a String for AUTOMATIC throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case AUTOMATIC:
      if (value == null) {
        unsetAutomatic();
      } else {
        setAutomatic((Boolean)value);
      }
      break;

    case INVISIBLE:
      if (value == null) {
        unsetInvisible();
      } else {
        setInvisible((Boolean)value);
      }
      break;

    case ASK_MAP:
      if (value == null) {
        unsetAskMap();
      } else {
        setAskMap((Boolean)value);
      }
      break;

    case TELEPORT_MSG:
      if (value == null) {
        unsetTeleportMsg();
      } else {
        setTeleportMsg((String)value);
      }
      break;

    }
  }

  /**
   * Returns the stored value whether or not the field is present, so a fresh object yields
   * Boolean.FALSE for each boolean; use isSet to tell unset apart from false.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case AUTOMATIC:
      return Boolean.valueOf(isAutomatic());

    case INVISIBLE:
      return Boolean.valueOf(isInvisible());

    case ASK_MAP:
      return Boolean.valueOf(isAskMap());

    case TELEPORT_MSG:
      return getTeleportMsg();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected up front instead of failing inside the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case AUTOMATIC:
      return isSetAutomatic();
    case INVISIBLE:
      return isSetInvisible();
    case ASK_MAP:
      return isSetAskMap();
    case TELEPORT_MSG:
      return isSetTeleportMsg();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Delegates to the typed overload so both share one presence-aware comparison.
    if (that instanceof ExitProps)
      return this.equals((ExitProps)that);
    return false;
  }

  public boolean equals(ExitProps that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // For each field, an unset field equals only an unset field, and values are compared only when
    // both sides are set. Two objects that differ only in a value left behind by unsetAutomatic
    // therefore compare equal.
    boolean this_present_automatic = true && this.isSetAutomatic();
    boolean that_present_automatic = true && that.isSetAutomatic();
    if (this_present_automatic || that_present_automatic) {
      if (!(this_present_automatic && that_present_automatic))
        return false;
      if (this.automatic != that.automatic)
        return false;
    }

    boolean this_present_invisible = true && this.isSetInvisible();
    boolean that_present_invisible = true && that.isSetInvisible();
    if (this_present_invisible || that_present_invisible) {
      if (!(this_present_invisible && that_present_invisible))
        return false;
      if (this.invisible != that.invisible)
        return false;
    }

    boolean this_present_askMap = true && this.isSetAskMap();
    boolean that_present_askMap = true && that.isSetAskMap();
    if (this_present_askMap || that_present_askMap) {
      if (!(this_present_askMap && that_present_askMap))
        return false;
      if (this.askMap != that.askMap)
        return false;
    }

    boolean this_present_teleportMsg = true && this.isSetTeleportMsg();
    boolean that_present_teleportMsg = true && that.isSetTeleportMsg();
    if (this_present_teleportMsg || that_present_teleportMsg) {
      if (!(this_present_teleportMsg && that_present_teleportMsg))
        return false;
      // Both sides are non-null here because presence means non-null, so this equals call can't
      // throw.
      if (!this.teleportMsg.equals(that.teleportMsg))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field first mixes in a presence marker and then, only if the field is set, its value,
    // which keeps hashCode consistent with equals. With only automatic set to true: 1*8191+131071
    // = 139262, then 139262*8191+131071 = 1140826113; later steps wrap around in int arithmetic.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetAutomatic()) ? 131071 : 524287);
    if (isSetAutomatic())
      hashCode = hashCode * 8191 + ((automatic) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetInvisible()) ? 131071 : 524287);
    if (isSetInvisible())
      hashCode = hashCode * 8191 + ((invisible) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetAskMap()) ? 131071 : 524287);
    if (isSetAskMap())
      hashCode = hashCode * 8191 + ((askMap) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetTeleportMsg()) ? 131071 : 524287);
    if (isSetTeleportMsg())
      hashCode = hashCode * 8191 + teleportMsg.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(ExitProps other) {
    // Objects of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order. For each one, an unset field sorts before a set one, since
    // false comes before true, and values are compared only when both are set. For example,
    // automatic unset against automatic=false returns a negative result without looking at later
    // fields.
    lastComparison = Boolean.valueOf(isSetAutomatic()).compareTo(other.isSetAutomatic());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAutomatic()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.automatic, other.automatic);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInvisible()).compareTo(other.isSetInvisible());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInvisible()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.invisible, other.invisible);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAskMap()).compareTo(other.isSetAskMap());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAskMap()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.askMap, other.askMap);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTeleportMsg()).compareTo(other.isSetTeleportMsg());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTeleportMsg()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.teleportMsg, other.teleportMsg);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Delegates the id lookup; unknown ids give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Reads into this instance; fields absent from the wire keep their current values and presence
   * under either scheme.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // Only present fields are printed, separated by ", "; an object with invisible=true and
    // teleportMsg "x" prints ExitProps(invisible:true, teleportMsg:x).
    StringBuilder sb = new StringBuilder("ExitProps(");
    boolean first = true;

    if (isSetAutomatic()) {
      sb.append("automatic:");
      sb.append(this.automatic);
      first = false;
    }
    if (isSetInvisible()) {
      // first records whether anything has been printed yet, so no separator comes before the
      // first present field.
      if (!first) sb.append(", ");
      sb.append("invisible:");
      sb.append(this.invisible);
      first = false;
    }
    if (isSetAskMap()) {
      if (!first) sb.append(", ");
      sb.append("askMap:");
      sb.append(this.askMap);
      first = false;
    }
    if (isSetTeleportMsg()) {
      if (!first) sb.append(", ");
      sb.append("teleportMsg:");
      if (this.teleportMsg == null) {
        sb.append("null");
      } else {
        sb.append(this.teleportMsg);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * The body is empty, so no field is required when read finishes or before write starts.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  /**
   * Java serialization writes the Thrift compact encoding to the stream and wraps protocol
   * failures in IOException.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // deserialization skips field initializers, so reset the isset flags explicitly
      __isset_bitfield = 0;
      // Uses the same compact protocol as writeObject, so the stream must carry that encoding to
      // decode correctly.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  // Standard scheme for StandardScheme protocols, tuple scheme for everything else
  private static <S extends IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
    // Each call takes a new scheme object from the chosen factory, so no scheme instance is shared
    // between calls.
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class ExitPropsStandardSchemeFactory implements SchemeFactory {
    public ExitPropsStandardScheme getScheme() {
      return new ExitPropsStandardScheme();
    }
  }

  private static class ExitPropsStandardScheme extends StandardScheme<ExitProps> {

    /**
     * Loops over tagged fields until a STOP marker, matching each id and type pair to a field.
     * Mismatched types and unknown ids are skipped rather than failing, so input carrying extra
     * fields can still be read.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, ExitProps struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // AUTOMATIC
            // A field with the right id but the wrong wire type is skipped, which leaves automatic
            // and its presence bit unchanged.
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.automatic = iprot.readBool();
              struct.setAutomaticIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // INVISIBLE
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.invisible = iprot.readBool();
              struct.setInvisibleIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // ASK_MAP
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.askMap = iprot.readBool();
              struct.setAskMapIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // TELEPORT_MSG
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.teleportMsg = iprot.readString();
              struct.setTeleportMsgIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids, such as 9, are skipped using their wire type so the reader stays aligned
          // with the next field.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called for every field, skipped ones included, to keep the protocol in step.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    /**
     * Writes only present fields, in id order, and then a STOP marker; an empty object writes just
     * the struct begin, the stop and the struct end.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, ExitProps struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.isSetAutomatic()) {
        oprot.writeFieldBegin(AUTOMATIC_FIELD_DESC);
        oprot.writeBool(struct.automatic);
        oprot.writeFieldEnd();
      }
      if (struct.isSetInvisible()) {
        oprot.writeFieldBegin(INVISIBLE_FIELD_DESC);
        oprot.writeBool(struct.invisible);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAskMap()) {
        oprot.writeFieldBegin(ASK_MAP_FIELD_DESC);
        oprot.writeBool(struct.askMap);
        oprot.writeFieldEnd();
      }
      if (struct.teleportMsg != null) {
        if (struct.isSetTeleportMsg()) {
          oprot.writeFieldBegin(TELEPORT_MSG_FIELD_DESC);
          oprot.writeString(struct.teleportMsg);
          oprot.writeFieldEnd();
        }
      }
      // The stop marker is what ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ExitPropsTupleSchemeFactory implements SchemeFactory {
    public ExitPropsTupleScheme getScheme() {
      return new ExitPropsTupleScheme();
    }
  }

  /**
   * Writes a compact presence mask followed by untagged values; both methods cast to
   * TTupleProtocol, so any other protocol type throws ClassCastException.
   */
  private static class ExitPropsTupleScheme extends TupleScheme<ExitProps> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, ExitProps struct) throws org.apache.thrift.TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bits 0 to 3 record presence of automatic, invisible, askMap and teleportMsg in that order,
      // and the reader expects the same bit order.
      BitSet optionals = new BitSet();
      if (struct.isSetAutomatic()) {
        optionals.set(0);
      }
      if (struct.isSetInvisible()) {
        optionals.set(1);
      }
      if (struct.isSetAskMap()) {
        optionals.set(2);
      }
      if (struct.isSetTeleportMsg()) {
        optionals.set(3);
      }
      // Writes a 4-bit mask; with only askMap and teleportMsg present, bits 2 and 3 are set. Only
      // the present values follow, with no ids or types.
      oprot.writeBitSet(optionals, 4);
      if (struct.isSetAutomatic()) {
        oprot.writeBool(struct.automatic);
      }
      if (struct.isSetInvisible()) {
        oprot.writeBool(struct.invisible);
      }
      if (struct.isSetAskMap()) {
        oprot.writeBool(struct.askMap);
      }
      if (struct.isSetTeleportMsg()) {
        oprot.writeString(struct.teleportMsg);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, ExitProps struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same 4-bit mask and then the values in the writer's order; since nothing is
      // tagged, peers that differ in field order or count misread the data.
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        struct.automatic = iprot.readBool();
        struct.setAutomaticIsSet(true);
      }
      if (incoming.get(1)) {
        struct.invisible = iprot.readBool();
        struct.setInvisibleIsSet(true);
      }
      if (incoming.get(2)) {
        struct.askMap = iprot.readBool();
        struct.setAskMapIsSet(true);
      }
      // setTeleportMsgIsSet(true) has no effect; presence comes from the string assigned just
      // above.
      if (incoming.get(3)) {
        struct.teleportMsg = iprot.readString();
        struct.setTeleportMsgIsSet(true);
      }
    }
  }

}
