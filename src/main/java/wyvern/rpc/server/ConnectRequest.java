/*
 * Carries a client's connect request (two byte-sized view dimensions plus a name and a password
 * string) as an Apache Thrift struct, and moves it to and from any TProtocol. read and write pick
 * a scheme from the protocol: the standard scheme tags each field with its id and ends with a stop
 * marker, while the tuple scheme sends a presence bitset followed by the bare values in a fixed
 * order. Presence is tracked two ways: the byte fields use bits in __isset_bitfield, and the
 * string fields count as set when non-null. equals, hashCode, compareTo, the copy constructor and
 * both schemes all rely on those same presence checks.
 */
package wyvern.rpc.server;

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
 * Implements TBase so Thrift can read, write and compare it generically. Serializable is routed
 * through Thrift's compact encoding in writeObject and readObject rather than default Java field
 * serialization.
 */
public class ConnectRequest implements TBase<ConnectRequest, ConnectRequest._Fields>, Serializable, Cloneable, Comparable<ConnectRequest> {

  /**
   * Struct name handed to writeStructBegin by the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("ConnectRequest");

  /**
   * Each descriptor pairs a field name with its wire type and numeric id. The ids 1 to 4 must
   * match the cases in findByThriftId and in the standard reader's switch.
   */
  private static final TField VIEW_WIDTH_FIELD_DESC = new TField("viewWidth", TType.BYTE, (short)1);
  private static final TField VIEW_HEIGHT_FIELD_DESC = new TField("viewHeight", TType.BYTE, (short)2);
  private static final TField PLAYER_NAME_FIELD_DESC = new TField("playerName", TType.STRING, (short)3);
  private static final TField PLAYER_PASSWORD_FIELD_DESC = new TField("playerPassword", TType.STRING, (short)4);

  /**
   * Both factories are created once. scheme() returns a new scheme object from whichever one fits
   * the protocol in use.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new ConnectRequestStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new ConnectRequestTupleSchemeFactory();

  /**
   * Public so callers may assign directly, but doing so does not set the isset bits for the byte
   * fields. Use the setters when presence matters.
   */
  public byte viewWidth;
  public byte viewHeight;
  public String playerName;
  public String playerPassword;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    VIEW_WIDTH((short)1, "viewWidth"),
    VIEW_HEIGHT((short)2, "viewHeight"),
    PLAYER_NAME((short)3, "playerName"),
    PLAYER_PASSWORD((short)4, "playerPassword");

    /**
     * Filled once in the static block below, so findByName is a plain lookup. Names not in this
     * map return null.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // One entry per constant, keyed by the same name the TField descriptors carry.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Unknown ids return null rather than throwing, which lets callers such as fieldForId
      // tolerate fields they do not know.
      switch(fieldId) {
        case 1: // VIEW_WIDTH
          return VIEW_WIDTH;
        case 2: // VIEW_HEIGHT
          return VIEW_HEIGHT;
        case 3: // PLAYER_NAME
          return PLAYER_NAME;
        case 4: // PLAYER_PASSWORD
          return PLAYER_PASSWORD;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, but a missing id becomes an IllegalArgumentException naming
      // the id.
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
     * Immutable per constant and exposed through the TFieldIdEnum getters.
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
  private static final int __VIEWWIDTH_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield: bit 0 tracks viewWidth and bit 1 tracks viewHeight. The
   * strings need no bit because null already means unset.
   */
  private static final int __VIEWHEIGHT_ISSET_ID = 1;
  /**
   * Holds presence for the two primitive fields, which cannot be null. A freshly constructed
   * instance has both bits clear.
   */
  private byte __isset_bitfield = 0;
  /**
   * Describes every field with its requirement and type. It is wrapped unmodifiable before it is
   * published.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.VIEW_WIDTH, new FieldMetaData("viewWidth", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.VIEW_HEIGHT, new FieldMetaData("viewHeight", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.PLAYER_NAME, new FieldMetaData("playerName", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.PLAYER_PASSWORD, new FieldMetaData("playerPassword", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class so library code that looks up struct metadata by class
    // can find it.
    FieldMetaData.addStructMetaDataMap(ConnectRequest.class, metaDataMap);
  }

  public ConnectRequest() {
  }

  /**
   * Marks both byte fields as set even when a value is 0. The strings count as set only if the
   * arguments are non-null.
   */
  public ConnectRequest(
    byte viewWidth,
    byte viewHeight,
    String playerName,
    String playerPassword)
  {
    this();
    this.viewWidth = viewWidth;
    // Without this call the width would be stored but reported unset, and the tuple scheme would
    // drop it on write.
    setViewWidthIsSet(true);
    this.viewHeight = viewHeight;
    setViewHeightIsSet(true);
    this.playerName = playerName;
    this.playerPassword = playerPassword;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ConnectRequest(ConnectRequest other) {
    // Copies both presence bits at once, so the byte fields keep exactly the other object's set or
    // unset state.
    __isset_bitfield = other.__isset_bitfield;
    this.viewWidth = other.viewWidth;
    this.viewHeight = other.viewHeight;
    // Strings are immutable, so sharing the reference is enough for a deep copy. A null source
    // leaves this field null, which also means unset.
    if (other.isSetPlayerName()) {
      this.playerName = other.playerName;
    }
    if (other.isSetPlayerPassword()) {
      this.playerPassword = other.playerPassword;
    }
  }

  public ConnectRequest deepCopy() {
    return new ConnectRequest(this);
  }

  @Override
  public void clear() {
    // Resets every field to its unset state: bits cleared, bytes zeroed, strings nulled.
    setViewWidthIsSet(false);
    this.viewWidth = 0;
    setViewHeightIsSet(false);
    this.viewHeight = 0;
    this.playerName = null;
    this.playerPassword = null;
  }

  public byte getViewWidth() {
    return this.viewWidth;
  }

  public ConnectRequest setViewWidth(byte viewWidth) {
    this.viewWidth = viewWidth;
    setViewWidthIsSet(true);
    return this;
  }

  public void unsetViewWidth() {
    // Only the bit is cleared. The stored byte keeps its old value, which equals and the standard
    // writer still see.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VIEWWIDTH_ISSET_ID);
  }

  /** Returns true if field viewWidth is set (has been assigned a value) and false otherwise */
  public boolean isSetViewWidth() {
    return EncodingUtils.testBit(__isset_bitfield, __VIEWWIDTH_ISSET_ID);
  }

  public void setViewWidthIsSet(boolean value) {
    // EncodingUtils returns a new byte with bit 0 set or cleared. The result must be assigned
    // back, because the field is a primitive.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VIEWWIDTH_ISSET_ID, value);
  }

  public byte getViewHeight() {
    return this.viewHeight;
  }

  public ConnectRequest setViewHeight(byte viewHeight) {
    this.viewHeight = viewHeight;
    setViewHeightIsSet(true);
    return this;
  }

  public void unsetViewHeight() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VIEWHEIGHT_ISSET_ID);
  }

  /** Returns true if field viewHeight is set (has been assigned a value) and false otherwise */
  public boolean isSetViewHeight() {
    return EncodingUtils.testBit(__isset_bitfield, __VIEWHEIGHT_ISSET_ID);
  }

  public void setViewHeightIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VIEWHEIGHT_ISSET_ID, value);
  }

  public String getPlayerName() {
    return this.playerName;
  }

  /**
   * Passing null here effectively unsets the name, since presence is just a non-null check.
   */
  public ConnectRequest setPlayerName(String playerName) {
    this.playerName = playerName;
    return this;
  }

  public void unsetPlayerName() {
    this.playerName = null;
  }

  /** Returns true if field playerName is set (has been assigned a value) and false otherwise */
  public boolean isSetPlayerName() {
    return this.playerName != null;
  }

  /**
   * Only false has an effect. True leaves the field as it is, because presence already follows
   * from the value being non-null.
   */
  public void setPlayerNameIsSet(boolean value) {
    if (!value) {
      this.playerName = null;
    }
  }

  public String getPlayerPassword() {
    return this.playerPassword;
  }

  public ConnectRequest setPlayerPassword(String playerPassword) {
    this.playerPassword = playerPassword;
    return this;
  }

  public void unsetPlayerPassword() {
    this.playerPassword = null;
  }

  /** Returns true if field playerPassword is set (has been assigned a value) and false otherwise */
  public boolean isSetPlayerPassword() {
    return this.playerPassword != null;
  }

  public void setPlayerPasswordIsSet(boolean value) {
    if (!value) {
      this.playerPassword = null;
    }
  }

  /**
   * Generic setter keyed by field. A null value unsets the field; otherwise the value is cast and
   * unboxed, so a wrong type throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case VIEW_WIDTH:
      if (value == null) {
        unsetViewWidth();
      } else {
        // Unboxing the Byte goes through setViewWidth, so the isset bit is set as well.
        setViewWidth((Byte)value);
      }
      break;

    case VIEW_HEIGHT:
      if (value == null) {
        unsetViewHeight();
      } else {
        setViewHeight((Byte)value);
      }
      break;

    case PLAYER_NAME:
      if (value == null) {
        unsetPlayerName();
      } else {
        setPlayerName((String)value);
      }
      break;

    case PLAYER_PASSWORD:
      if (value == null) {
        unsetPlayerPassword();
      } else {
        setPlayerPassword((String)value);
      }
      break;

    }
  }

  /**
   * Generic getter. Byte fields come back boxed as Byte and are returned whether or not their bit
   * is set.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case VIEW_WIDTH:
      return getViewWidth();

    case VIEW_HEIGHT:
      return getViewHeight();

    case PLAYER_NAME:
      return getPlayerName();

    case PLAYER_PASSWORD:
      return getPlayerPassword();

    }
    // Reached only if the enum gains a constant that has no case here. A null field fails earlier,
    // in the switch itself.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly with IllegalArgumentException, before the switch could throw.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case VIEW_WIDTH:
      return isSetViewWidth();
    case VIEW_HEIGHT:
      return isSetViewHeight();
    case PLAYER_NAME:
      return isSetPlayerName();
    case PLAYER_PASSWORD:
      return isSetPlayerPassword();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ConnectRequest)
      return this.equals((ConnectRequest)that);
    return false;
  }

  /**
   * Byte fields are compared by value alone and their isset bits play no part. Each string must be
   * either absent on both sides, or present on both and equal.
   */
  public boolean equals(ConnectRequest that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // Primitive comparison: an unset width of 0 equals a set width of 0.
    if (this.viewWidth != that.viewWidth)
      return false;

    if (this.viewHeight != that.viewHeight)
      return false;

    boolean this_present_playerName = true && this.isSetPlayerName();
    boolean that_present_playerName = true && that.isSetPlayerName();
    // If only one side has a name, the two are unequal. If both have one, String.equals decides.
    if (this_present_playerName || that_present_playerName) {
      if (!(this_present_playerName && that_present_playerName))
        return false;
      if (!this.playerName.equals(that.playerName))
        return false;
    }

    boolean this_present_playerPassword = true && this.isSetPlayerPassword();
    boolean that_present_playerPassword = true && that.isSetPlayerPassword();
    if (this_present_playerPassword || that_present_playerPassword) {
      if (!(this_present_playerPassword && that_present_playerPassword))
        return false;
      if (!this.playerPassword.equals(that.playerPassword))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Folds the fields in with multiplier 8191 in the same order equals checks them, so equal
    // objects hash alike. Overflow simply wraps around.
    int hashCode = 1;

    // Example: with width 10 the sum is 1*8191+10 = 8201. A height of 5 then gives 8201*8191+5 =
    // 67174396.
    hashCode = hashCode * 8191 + viewWidth;

    hashCode = hashCode * 8191 + viewHeight;

    // A marker value (131071 for present, 524287 for absent) is mixed in first, so a missing name
    // hashes differently from a present one. The string hash is added only when the name exists.
    hashCode = hashCode * 8191 + ((isSetPlayerName()) ? 131071 : 524287);
    if (isSetPlayerName())
      hashCode = hashCode * 8191 + playerName.hashCode();

    hashCode = hashCode * 8191 + ((isSetPlayerPassword()) ? 131071 : 524287);
    if (isSetPlayerPassword())
      hashCode = hashCode * 8191 + playerPassword.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(ConnectRequest other) {
    // Objects of different runtime classes order by class name, before any field is looked at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order. An unset field sorts before a set one because false
    // compares below true. Example: width unset on this object and set on the other gives a
    // negative result immediately.
    lastComparison = Boolean.valueOf(isSetViewWidth()).compareTo(other.isSetViewWidth());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetViewWidth()) {
      lastComparison = TBaseHelper.compareTo(this.viewWidth, other.viewWidth);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetViewHeight()).compareTo(other.isSetViewHeight());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetViewHeight()) {
      lastComparison = TBaseHelper.compareTo(this.viewHeight, other.viewHeight);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPlayerName()).compareTo(other.isSetPlayerName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPlayerName()) {
      lastComparison = TBaseHelper.compareTo(this.playerName, other.playerName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPlayerPassword()).compareTo(other.isSetPlayerPassword());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPlayerPassword()) {
      lastComparison = TBaseHelper.compareTo(this.playerPassword, other.playerPassword);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Delegates to the enum, so unknown ids yield null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * The scheme is chosen per call from the protocol, so the same instance can be read by either
   * encoding.
   */
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ConnectRequest(");

    sb.append("viewWidth:");
    sb.append(this.viewWidth);
    sb.append(", ");
    sb.append("viewHeight:");
    sb.append(this.viewHeight);
    sb.append(", ");
    sb.append("playerName:");
    if (this.playerName == null) {
      sb.append("null");
    } else {
      sb.append(this.playerName);
    }
    sb.append(", ");
    sb.append("playerPassword:");
    if (this.playerPassword == null) {
      sb.append("null");
    } else {
      sb.append(this.playerPassword);
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

  /**
   * Java serialization writes this object as Thrift compact-protocol bytes straight into the
   * object stream. Any TException is wrapped as an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * The mirror of writeObject. Decoding fills the fields through the standard reader, which sets
   * the presence bits as it goes.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default constructor.
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  // Picks the standard or tuple scheme depending on the protocol in use
  private static <S extends IScheme> S scheme(TProtocol proto) {
    // Only a protocol that reports StandardScheme gets the standard scheme. Every other protocol
    // gets the tuple scheme, which then casts it to TTupleProtocol.
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class ConnectRequestStandardSchemeFactory implements SchemeFactory {
    public ConnectRequestStandardScheme getScheme() {
      return new ConnectRequestStandardScheme();
    }
  }

  private static class ConnectRequestStandardScheme extends StandardScheme<ConnectRequest> {

    public void read(TProtocol iprot, ConnectRequest struct) throws TException {
      TField schemeField;
      // Loops over tagged fields until a STOP marker. Fields may arrive in any order, and a field
      // not present on the wire keeps whatever value the struct already held.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // The STOP type ends the struct. No field id follows it.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Dispatches on the numeric id. If an id matches but the wire type differs, the value is
        // skipped rather than misread.
        switch (schemeField.id) {
          case 1: // VIEW_WIDTH
            // A BYTE-typed field 1 is stored and its bit set. Any other type is skipped, leaving
            // viewWidth unchanged.
            if (schemeField.type == TType.BYTE) {
              struct.viewWidth = iprot.readByte();
              struct.setViewWidthIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // VIEW_HEIGHT
            if (schemeField.type == TType.BYTE) {
              struct.viewHeight = iprot.readByte();
              struct.setViewHeightIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // PLAYER_NAME
            if (schemeField.type == TType.STRING) {
              struct.playerName = iprot.readString();
              struct.setPlayerNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // PLAYER_PASSWORD
            if (schemeField.type == TType.STRING) {
              struct.playerPassword = iprot.readString();
              struct.setPlayerPasswordIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped whole, so data written with extra fields can still be read.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs after the whole struct is consumed. With no checks in validate, any mix of present
      // fields is accepted.
      struct.validate();
    }

    public void write(TProtocol oprot, ConnectRequest struct) throws TException {
      // Validation runs before anything is written, so a failure would leave the protocol
      // untouched.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Both byte fields are written whatever their isset bits say. A reader therefore always
      // receives them and marks them set.
      oprot.writeFieldBegin(VIEW_WIDTH_FIELD_DESC);
      oprot.writeByte(struct.viewWidth);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(VIEW_HEIGHT_FIELD_DESC);
      oprot.writeByte(struct.viewHeight);
      oprot.writeFieldEnd();
      // A null string is left out entirely, which the reader sees as an absent field.
      if (struct.playerName != null) {
        oprot.writeFieldBegin(PLAYER_NAME_FIELD_DESC);
        oprot.writeString(struct.playerName);
        oprot.writeFieldEnd();
      }
      if (struct.playerPassword != null) {
        oprot.writeFieldBegin(PLAYER_PASSWORD_FIELD_DESC);
        oprot.writeString(struct.playerPassword);
        oprot.writeFieldEnd();
      }
      // Terminates the field list. Without it the reader's loop would keep reading past the
      // struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ConnectRequestTupleSchemeFactory implements SchemeFactory {
    public ConnectRequestTupleScheme getScheme() {
      return new ConnectRequestTupleScheme();
    }
  }

  private static class ConnectRequestTupleScheme extends TupleScheme<ConnectRequest> {

    @Override
    public void write(TProtocol prot, ConnectRequest struct) throws TException {
      // Assumes the protocol really is a TTupleProtocol, which scheme() only guarantees by
      // elimination.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i records whether field i+1 is present. Example: width and name set gives bits 0 and
      // 2, so a byte and then a string follow the bitset.
      BitSet optionals = new BitSet();
      if (struct.isSetViewWidth()) {
        optionals.set(0);
      }
      if (struct.isSetViewHeight()) {
        optionals.set(1);
      }
      if (struct.isSetPlayerName()) {
        optionals.set(2);
      }
      if (struct.isSetPlayerPassword()) {
        optionals.set(3);
      }
      // Writes exactly four presence bits. The reader must ask for the same count.
      oprot.writeBitSet(optionals, 4);
      // Values follow in fixed field order with no tags, so writer and reader must agree on that
      // order and on the bitset layout.
      if (struct.isSetViewWidth()) {
        oprot.writeByte(struct.viewWidth);
      }
      if (struct.isSetViewHeight()) {
        oprot.writeByte(struct.viewHeight);
      }
      if (struct.isSetPlayerName()) {
        oprot.writeString(struct.playerName);
      }
      if (struct.isSetPlayerPassword()) {
        oprot.writeString(struct.playerPassword);
      }
    }

    @Override
    public void read(TProtocol prot, ConnectRequest struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same four bits the writer sent. Each set bit promises one value in field order.
      BitSet incoming = iprot.readBitSet(4);
      // A clear bit leaves the field as the struct already had it, so reading into a reused
      // instance can keep stale values unless it was cleared first.
      if (incoming.get(0)) {
        struct.viewWidth = iprot.readByte();
        struct.setViewWidthIsSet(true);
      }
      if (incoming.get(1)) {
        struct.viewHeight = iprot.readByte();
        struct.setViewHeightIsSet(true);
      }
      if (incoming.get(2)) {
        struct.playerName = iprot.readString();
        struct.setPlayerNameIsSet(true);
      }
      if (incoming.get(3)) {
        struct.playerPassword = iprot.readString();
        struct.setPlayerPasswordIsSet(true);
      }
    }
  }

}
