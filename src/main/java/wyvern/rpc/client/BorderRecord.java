/*
 * Holds one record of eight optional byte border values and four optional int neighbor values,
 * with one presence bit per field kept in a single shared short bitfield. Setters store the value
 * and raise its bit, while unset methods lower only the bit. Equality, hashing, ordering, toString
 * and both wire formats read those bits, so an unset field is ignored whatever value it still
 * holds. Reading and writing go through either a field-tagged standard scheme or a compact tuple
 * scheme led by a bit set, chosen from the protocol, and Java serialization is routed through the
 * compact protocol.
 */
package wyvern.rpc.client;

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
 * Implementing TBase lets Thrift protocols read and write the record. Comparable orders records
 * field by field in id order, and Serializable is served by the custom writeObject and readObject
 * further down.
 */
@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public class BorderRecord implements TBase<BorderRecord, BorderRecord._Fields>, java.io.Serializable, Cloneable, Comparable<BorderRecord> {
  // Struct descriptor handed to writeStructBegin by the standard scheme, which is the only place
  // it is used.
  private static final TStruct STRUCT_DESC = new TStruct("BorderRecord");

  // Each descriptor gives the id and wire type written in a field header. The ids must match the
  // _Fields constants and the case labels in the standard read. The BYTE type must match the type
  // check there, or an incoming value is skipped instead of stored.
  private static final TField WEST_TOP_BORDER_FIELD_DESC = new TField("westTopBorder", TType.BYTE, (short)1);
  private static final TField NORTH_LEFT_BORDER_FIELD_DESC = new TField("northLeftBorder", TType.BYTE, (short)2);
  private static final TField NORTH_RIGHT_BORDER_FIELD_DESC = new TField("northRightBorder", TType.BYTE, (short)3);
  private static final TField EAST_TOP_BORDER_FIELD_DESC = new TField("eastTopBorder", TType.BYTE, (short)4);
  private static final TField EAST_BOTTOM_BORDER_FIELD_DESC = new TField("eastBottomBorder", TType.BYTE, (short)5);
  private static final TField SOUTH_RIGHT_BORDER_FIELD_DESC = new TField("southRightBorder", TType.BYTE, (short)6);
  private static final TField SOUTH_LEFT_BORDER_FIELD_DESC = new TField("southLeftBorder", TType.BYTE, (short)7);
  private static final TField WEST_BOTTOM_BORDER_FIELD_DESC = new TField("westBottomBorder", TType.BYTE, (short)8);
  // Neighbor descriptors use I32 with ids 9 to 12. The standard read accepts these ids only when
  // the header also says I32.
  private static final TField WEST_NEIGHBOR_FIELD_DESC = new TField("westNeighbor", TType.I32, (short)9);
  private static final TField EAST_NEIGHBOR_FIELD_DESC = new TField("eastNeighbor", TType.I32, (short)10);
  private static final TField SOUTH_NEIGHBOR_FIELD_DESC = new TField("southNeighbor", TType.I32, (short)11);
  private static final TField NORTH_NEIGHBOR_FIELD_DESC = new TField("northNeighbor", TType.I32, (short)12);

  // Each factory returns a fresh scheme object on every getScheme call. scheme() picks one of the
  // two on each read or write.
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new BorderRecordStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new BorderRecordTupleSchemeFactory();

  // These public fields can be assigned directly, but that does not raise the presence bit. A
  // value assigned that way without the matching setXIsSet(true) is not written, compared, hashed
  // or printed.
  public byte westTopBorder; // optional
  public byte northLeftBorder; // optional
  public byte northRightBorder; // optional
  public byte eastTopBorder; // optional
  public byte eastBottomBorder; // optional
  public byte southRightBorder; // optional
  public byte southLeftBorder; // optional
  public byte westBottomBorder; // optional
  // Ints default to 0, so a stored 0 cannot tell "unset" from "set to zero". Only the presence bit
  // tells them apart.
  public int westNeighbor; // optional
  public int eastNeighbor; // optional
  public int southNeighbor; // optional
  public int northNeighbor; // optional

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs the wire id with the field name. Declaration order fixes the iteration
     * order of metaDataMap, which is an EnumMap.
     */
    WEST_TOP_BORDER((short)1, "westTopBorder"),
    NORTH_LEFT_BORDER((short)2, "northLeftBorder"),
    NORTH_RIGHT_BORDER((short)3, "northRightBorder"),
    EAST_TOP_BORDER((short)4, "eastTopBorder"),
    EAST_BOTTOM_BORDER((short)5, "eastBottomBorder"),
    SOUTH_RIGHT_BORDER((short)6, "southRightBorder"),
    SOUTH_LEFT_BORDER((short)7, "southLeftBorder"),
    WEST_BOTTOM_BORDER((short)8, "westBottomBorder"),
    WEST_NEIGHBOR((short)9, "westNeighbor"),
    EAST_NEIGHBOR((short)10, "eastNeighbor"),
    SOUTH_NEIGHBOR((short)11, "southNeighbor"),
    NORTH_NEIGHBOR((short)12, "northNeighbor");

    /**
     * Filled once at class initialisation and only read afterwards, through findByName.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Field names are distinct, so each of the twelve constants gets its own key and none
      // overwrites another.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps the numeric wire id straight to a constant. Any id outside 1 to 12, such as 0 or 13,
      // falls to the default and yields null.
      switch(fieldId) {
        case 1: // WEST_TOP_BORDER
          return WEST_TOP_BORDER;
        case 2: // NORTH_LEFT_BORDER
          return NORTH_LEFT_BORDER;
        case 3: // NORTH_RIGHT_BORDER
          return NORTH_RIGHT_BORDER;
        case 4: // EAST_TOP_BORDER
          return EAST_TOP_BORDER;
        case 5: // EAST_BOTTOM_BORDER
          return EAST_BOTTOM_BORDER;
        case 6: // SOUTH_RIGHT_BORDER
          return SOUTH_RIGHT_BORDER;
        case 7: // SOUTH_LEFT_BORDER
          return SOUTH_LEFT_BORDER;
        case 8: // WEST_BOTTOM_BORDER
          return WEST_BOTTOM_BORDER;
        case 9: // WEST_NEIGHBOR
          return WEST_NEIGHBOR;
        case 10: // EAST_NEIGHBOR
          return EAST_NEIGHBOR;
        case 11: // SOUTH_NEIGHBOR
          return SOUTH_NEIGHBOR;
        case 12: // NORTH_NEIGHBOR
          return NORTH_NEIGHBOR;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Turns the null from an unknown id into an exception. For example,
      // findByThriftIdOrThrow(13) throws IllegalArgumentException with the message "Field 13
      // doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // A plain HashMap lookup on the exact, case-sensitive name. "westTopBorder" matches, but
      // "WestTopBorder" returns null.
      return byName.get(name);
    }

    /**
     * Wire id as a short, matching the id in the corresponding TField descriptor above.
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
  private static final int __WESTTOPBORDER_ISSET_ID = 0;
  // Bit positions 0 to 11 in __isset_bitfield follow field ids 1 to 12 minus one. For example,
  // westNeighbor (id 9) uses bit 8, so setting only that field gives a bitfield of 256.
  private static final int __NORTHLEFTBORDER_ISSET_ID = 1;
  private static final int __NORTHRIGHTBORDER_ISSET_ID = 2;
  private static final int __EASTTOPBORDER_ISSET_ID = 3;
  private static final int __EASTBOTTOMBORDER_ISSET_ID = 4;
  private static final int __SOUTHRIGHTBORDER_ISSET_ID = 5;
  private static final int __SOUTHLEFTBORDER_ISSET_ID = 6;
  private static final int __WESTBOTTOMBORDER_ISSET_ID = 7;
  private static final int __WESTNEIGHBOR_ISSET_ID = 8;
  private static final int __EASTNEIGHBOR_ISSET_ID = 9;
  private static final int __SOUTHNEIGHBOR_ISSET_ID = 10;
  // Bit 11 is the highest position in use. A short holds 16 bits, so only four more positions
  // would fit in this field.
  private static final int __NORTHNEIGHBOR_ISSET_ID = 11;
  // Sole record of which fields are present. The copy constructor copies it, clear() empties it
  // bit by bit, and readObject resets it to 0 before decoding.
  private short __isset_bitfield = 0;
  // Lists all twelve fields in id order, matching the OPTIONAL requirement given to each in
  // metaDataMap.
  private static final _Fields optionals[] = {_Fields.WEST_TOP_BORDER,_Fields.NORTH_LEFT_BORDER,_Fields.NORTH_RIGHT_BORDER,_Fields.EAST_TOP_BORDER,_Fields.EAST_BOTTOM_BORDER,_Fields.SOUTH_RIGHT_BORDER,_Fields.SOUTH_LEFT_BORDER,_Fields.WEST_BOTTOM_BORDER,_Fields.WEST_NEIGHBOR,_Fields.EAST_NEIGHBOR,_Fields.SOUTH_NEIGHBOR,_Fields.NORTH_NEIGHBOR};
  // Read-only view of per-field metadata, keyed by constant and iterated in declaration order.
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    // EnumMap keeps entries in _Fields declaration order, so callers walking the map see ids 1 to
    // 12 in sequence.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.WEST_TOP_BORDER, new FieldMetaData("westTopBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.NORTH_LEFT_BORDER, new FieldMetaData("northLeftBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.NORTH_RIGHT_BORDER, new FieldMetaData("northRightBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.EAST_TOP_BORDER, new FieldMetaData("eastTopBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.EAST_BOTTOM_BORDER, new FieldMetaData("eastBottomBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.SOUTH_RIGHT_BORDER, new FieldMetaData("southRightBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.SOUTH_LEFT_BORDER, new FieldMetaData("southLeftBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.WEST_BOTTOM_BORDER, new FieldMetaData("westBottomBorder", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BYTE)));
    tmpMap.put(_Fields.WEST_NEIGHBOR, new FieldMetaData("westNeighbor", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.EAST_NEIGHBOR, new FieldMetaData("eastNeighbor", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.SOUTH_NEIGHBOR, new FieldMetaData("southNeighbor", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NORTH_NEIGHBOR, new FieldMetaData("northNeighbor", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    // Wrapped as unmodifiable before it is published, so later put calls through metaDataMap
    // throw.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map with Thrift's global metadata registry under this class when the class is
    // initialised.
    FieldMetaData.addStructMetaDataMap(BorderRecord.class, metaDataMap);
  }

  // Leaves every value at 0 and every presence bit clear. Writing such a record with the standard
  // scheme emits only the struct begin, the stop marker and the struct end.
  public BorderRecord() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public BorderRecord(BorderRecord other) {
    // One assignment copies the presence of all twelve fields. Every field is a primitive, so
    // copying each value makes the new record fully independent of other.
    __isset_bitfield = other.__isset_bitfield;
    this.westTopBorder = other.westTopBorder;
    this.northLeftBorder = other.northLeftBorder;
    this.northRightBorder = other.northRightBorder;
    this.eastTopBorder = other.eastTopBorder;
    this.eastBottomBorder = other.eastBottomBorder;
    this.southRightBorder = other.southRightBorder;
    this.southLeftBorder = other.southLeftBorder;
    this.westBottomBorder = other.westBottomBorder;
    this.westNeighbor = other.westNeighbor;
    this.eastNeighbor = other.eastNeighbor;
    this.southNeighbor = other.southNeighbor;
    this.northNeighbor = other.northNeighbor;
  }

  public BorderRecord deepCopy() {
    // Goes through the copy constructor, so presence bits and values match the source exactly.
    return new BorderRecord(this);
  }

  @Override
  public void clear() {
    // Unlike the unset methods, clear() lowers each bit and also zeroes each value, leaving the
    // record identical to a freshly constructed one.
    setWestTopBorderIsSet(false);
    this.westTopBorder = 0;
    setNorthLeftBorderIsSet(false);
    this.northLeftBorder = 0;
    setNorthRightBorderIsSet(false);
    this.northRightBorder = 0;
    setEastTopBorderIsSet(false);
    this.eastTopBorder = 0;
    setEastBottomBorderIsSet(false);
    this.eastBottomBorder = 0;
    setSouthRightBorderIsSet(false);
    this.southRightBorder = 0;
    setSouthLeftBorderIsSet(false);
    this.southLeftBorder = 0;
    setWestBottomBorderIsSet(false);
    this.westBottomBorder = 0;
    setWestNeighborIsSet(false);
    this.westNeighbor = 0;
    setEastNeighborIsSet(false);
    this.eastNeighbor = 0;
    setSouthNeighborIsSet(false);
    this.southNeighbor = 0;
    setNorthNeighborIsSet(false);
    this.northNeighbor = 0;
  }

  // Returns the stored value even when the field is unset. After setWestTopBorder((byte)5) and
  // then unsetWestTopBorder(), this still returns 5.
  public byte getWestTopBorder() {
    return this.westTopBorder;
  }

  // Stores the value, raises the presence bit and returns this, so setter calls can be chained.
  public BorderRecord setWestTopBorder(byte westTopBorder) {
    this.westTopBorder = westTopBorder;
    setWestTopBorderIsSet(true);
    return this;
  }

  public void unsetWestTopBorder() {
    // Lowers only the presence bit and leaves westTopBorder untouched.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __WESTTOPBORDER_ISSET_ID);
  }

  /** Returns true if field westTopBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetWestTopBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __WESTTOPBORDER_ISSET_ID);
  }

  // Passing true without assigning a value marks whatever is stored, possibly 0, as present.
  public void setWestTopBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WESTTOPBORDER_ISSET_ID, value);
  }

  public byte getNorthLeftBorder() {
    return this.northLeftBorder;
  }

  // Same pattern as every other setter: assign, mark present, return this for chaining.
  public BorderRecord setNorthLeftBorder(byte northLeftBorder) {
    this.northLeftBorder = northLeftBorder;
    setNorthLeftBorderIsSet(true);
    return this;
  }

  public void unsetNorthLeftBorder() {
    // Clears bit 1 and leaves northLeftBorder holding its old value.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __NORTHLEFTBORDER_ISSET_ID);
  }

  /** Returns true if field northLeftBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetNorthLeftBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __NORTHLEFTBORDER_ISSET_ID);
  }

  public void setNorthLeftBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NORTHLEFTBORDER_ISSET_ID, value);
  }

  public byte getNorthRightBorder() {
    return this.northRightBorder;
  }

  public BorderRecord setNorthRightBorder(byte northRightBorder) {
    this.northRightBorder = northRightBorder;
    setNorthRightBorderIsSet(true);
    return this;
  }

  public void unsetNorthRightBorder() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __NORTHRIGHTBORDER_ISSET_ID);
  }

  /** Returns true if field northRightBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetNorthRightBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __NORTHRIGHTBORDER_ISSET_ID);
  }

  public void setNorthRightBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NORTHRIGHTBORDER_ISSET_ID, value);
  }

  public byte getEastTopBorder() {
    return this.eastTopBorder;
  }

  public BorderRecord setEastTopBorder(byte eastTopBorder) {
    this.eastTopBorder = eastTopBorder;
    setEastTopBorderIsSet(true);
    return this;
  }

  public void unsetEastTopBorder() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EASTTOPBORDER_ISSET_ID);
  }

  /** Returns true if field eastTopBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetEastTopBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __EASTTOPBORDER_ISSET_ID);
  }

  public void setEastTopBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EASTTOPBORDER_ISSET_ID, value);
  }

  public byte getEastBottomBorder() {
    return this.eastBottomBorder;
  }

  public BorderRecord setEastBottomBorder(byte eastBottomBorder) {
    this.eastBottomBorder = eastBottomBorder;
    setEastBottomBorderIsSet(true);
    return this;
  }

  public void unsetEastBottomBorder() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EASTBOTTOMBORDER_ISSET_ID);
  }

  /** Returns true if field eastBottomBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetEastBottomBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __EASTBOTTOMBORDER_ISSET_ID);
  }

  public void setEastBottomBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EASTBOTTOMBORDER_ISSET_ID, value);
  }

  public byte getSouthRightBorder() {
    return this.southRightBorder;
  }

  public BorderRecord setSouthRightBorder(byte southRightBorder) {
    this.southRightBorder = southRightBorder;
    setSouthRightBorderIsSet(true);
    return this;
  }

  public void unsetSouthRightBorder() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SOUTHRIGHTBORDER_ISSET_ID);
  }

  /** Returns true if field southRightBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetSouthRightBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __SOUTHRIGHTBORDER_ISSET_ID);
  }

  public void setSouthRightBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SOUTHRIGHTBORDER_ISSET_ID, value);
  }

  public byte getSouthLeftBorder() {
    return this.southLeftBorder;
  }

  public BorderRecord setSouthLeftBorder(byte southLeftBorder) {
    this.southLeftBorder = southLeftBorder;
    setSouthLeftBorderIsSet(true);
    return this;
  }

  public void unsetSouthLeftBorder() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SOUTHLEFTBORDER_ISSET_ID);
  }

  /** Returns true if field southLeftBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetSouthLeftBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __SOUTHLEFTBORDER_ISSET_ID);
  }

  public void setSouthLeftBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SOUTHLEFTBORDER_ISSET_ID, value);
  }

  public byte getWestBottomBorder() {
    return this.westBottomBorder;
  }

  public BorderRecord setWestBottomBorder(byte westBottomBorder) {
    this.westBottomBorder = westBottomBorder;
    setWestBottomBorderIsSet(true);
    return this;
  }

  public void unsetWestBottomBorder() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __WESTBOTTOMBORDER_ISSET_ID);
  }

  /** Returns true if field westBottomBorder is set (has been assigned a value) and false otherwise */
  public boolean isSetWestBottomBorder() {
    return EncodingUtils.testBit(__isset_bitfield, __WESTBOTTOMBORDER_ISSET_ID);
  }

  public void setWestBottomBorderIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WESTBOTTOMBORDER_ISSET_ID, value);
  }

  // Neighbor getters also return the stored int whether or not its bit is set.
  public int getWestNeighbor() {
    return this.westNeighbor;
  }

  // Accepts any int, including negatives and 0. No range is checked here or in validate().
  public BorderRecord setWestNeighbor(int westNeighbor) {
    this.westNeighbor = westNeighbor;
    setWestNeighborIsSet(true);
    return this;
  }

  public void unsetWestNeighbor() {
    // Clears bit 8. The stored westNeighbor value stays as it was.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __WESTNEIGHBOR_ISSET_ID);
  }

  /** Returns true if field westNeighbor is set (has been assigned a value) and false otherwise */
  public boolean isSetWestNeighbor() {
    return EncodingUtils.testBit(__isset_bitfield, __WESTNEIGHBOR_ISSET_ID);
  }

  public void setWestNeighborIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WESTNEIGHBOR_ISSET_ID, value);
  }

  public int getEastNeighbor() {
    return this.eastNeighbor;
  }

  public BorderRecord setEastNeighbor(int eastNeighbor) {
    this.eastNeighbor = eastNeighbor;
    setEastNeighborIsSet(true);
    return this;
  }

  public void unsetEastNeighbor() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EASTNEIGHBOR_ISSET_ID);
  }

  /** Returns true if field eastNeighbor is set (has been assigned a value) and false otherwise */
  public boolean isSetEastNeighbor() {
    return EncodingUtils.testBit(__isset_bitfield, __EASTNEIGHBOR_ISSET_ID);
  }

  public void setEastNeighborIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EASTNEIGHBOR_ISSET_ID, value);
  }

  public int getSouthNeighbor() {
    return this.southNeighbor;
  }

  public BorderRecord setSouthNeighbor(int southNeighbor) {
    this.southNeighbor = southNeighbor;
    setSouthNeighborIsSet(true);
    return this;
  }

  public void unsetSouthNeighbor() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SOUTHNEIGHBOR_ISSET_ID);
  }

  /** Returns true if field southNeighbor is set (has been assigned a value) and false otherwise */
  public boolean isSetSouthNeighbor() {
    return EncodingUtils.testBit(__isset_bitfield, __SOUTHNEIGHBOR_ISSET_ID);
  }

  public void setSouthNeighborIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SOUTHNEIGHBOR_ISSET_ID, value);
  }

  public int getNorthNeighbor() {
    return this.northNeighbor;
  }

  public BorderRecord setNorthNeighbor(int northNeighbor) {
    this.northNeighbor = northNeighbor;
    setNorthNeighborIsSet(true);
    return this;
  }

  public void unsetNorthNeighbor() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __NORTHNEIGHBOR_ISSET_ID);
  }

  /** Returns true if field northNeighbor is set (has been assigned a value) and false otherwise */
  public boolean isSetNorthNeighbor() {
    return EncodingUtils.testBit(__isset_bitfield, __NORTHNEIGHBOR_ISSET_ID);
  }

  // Drives bit 11, the last position used in the bitfield.
  public void setNorthNeighborIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NORTHNEIGHBOR_ISSET_ID, value);
  }

  // Generic setter keyed by constant. A null value unsets the field, and any other value is cast
  // and unboxed. A Byte is needed for the eight border fields and an Integer for the four
  // neighbors, so passing Integer 5 for WEST_TOP_BORDER throws ClassCastException. A null field
  // makes the switch throw NullPointerException.
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case WEST_TOP_BORDER:
      if (value == null) {
        unsetWestTopBorder();
      } else {
        // The cast to Byte unboxes through the typed setter, so the presence bit is raised here as
        // well.
        setWestTopBorder((Byte)value);
      }
      break;

    case NORTH_LEFT_BORDER:
      if (value == null) {
        unsetNorthLeftBorder();
      } else {
        setNorthLeftBorder((Byte)value);
      }
      break;

    case NORTH_RIGHT_BORDER:
      if (value == null) {
        unsetNorthRightBorder();
      } else {
        setNorthRightBorder((Byte)value);
      }
      break;

    case EAST_TOP_BORDER:
      if (value == null) {
        unsetEastTopBorder();
      } else {
        setEastTopBorder((Byte)value);
      }
      break;

    case EAST_BOTTOM_BORDER:
      if (value == null) {
        unsetEastBottomBorder();
      } else {
        setEastBottomBorder((Byte)value);
      }
      break;

    case SOUTH_RIGHT_BORDER:
      if (value == null) {
        unsetSouthRightBorder();
      } else {
        setSouthRightBorder((Byte)value);
      }
      break;

    case SOUTH_LEFT_BORDER:
      if (value == null) {
        unsetSouthLeftBorder();
      } else {
        setSouthLeftBorder((Byte)value);
      }
      break;

    case WEST_BOTTOM_BORDER:
      if (value == null) {
        unsetWestBottomBorder();
      } else {
        setWestBottomBorder((Byte)value);
      }
      break;

    case WEST_NEIGHBOR:
      if (value == null) {
        unsetWestNeighbor();
      } else {
        // Neighbor fields take Integer. A Byte or Long here fails the cast.
        setWestNeighbor((Integer)value);
      }
      break;

    case EAST_NEIGHBOR:
      if (value == null) {
        unsetEastNeighbor();
      } else {
        setEastNeighbor((Integer)value);
      }
      break;

    case SOUTH_NEIGHBOR:
      if (value == null) {
        unsetSouthNeighbor();
      } else {
        setSouthNeighbor((Integer)value);
      }
      break;

    case NORTH_NEIGHBOR:
      if (value == null) {
        unsetNorthNeighbor();
      } else {
        setNorthNeighbor((Integer)value);
      }
      break;

    }
  }

  // Boxes the stored value whether or not the field is set, so an unset westNeighbor comes back as
  // Integer 0 or as its last value. Use isSet to tell presence apart.
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case WEST_TOP_BORDER:
      return Byte.valueOf(getWestTopBorder());

    case NORTH_LEFT_BORDER:
      return Byte.valueOf(getNorthLeftBorder());

    case NORTH_RIGHT_BORDER:
      return Byte.valueOf(getNorthRightBorder());

    case EAST_TOP_BORDER:
      return Byte.valueOf(getEastTopBorder());

    case EAST_BOTTOM_BORDER:
      return Byte.valueOf(getEastBottomBorder());

    case SOUTH_RIGHT_BORDER:
      return Byte.valueOf(getSouthRightBorder());

    case SOUTH_LEFT_BORDER:
      return Byte.valueOf(getSouthLeftBorder());

    case WEST_BOTTOM_BORDER:
      return Byte.valueOf(getWestBottomBorder());

    case WEST_NEIGHBOR:
      return Integer.valueOf(getWestNeighbor());

    case EAST_NEIGHBOR:
      return Integer.valueOf(getEastNeighbor());

    case SOUTH_NEIGHBOR:
      return Integer.valueOf(getSouthNeighbor());

    case NORTH_NEIGHBOR:
      return Integer.valueOf(getNorthNeighbor());

    }
    // Reached only if a constant had no case above. All twelve are covered, so the known constants
    // never get here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null up front with IllegalArgumentException, rather than letting the switch throw
    // NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case WEST_TOP_BORDER:
      return isSetWestTopBorder();
    case NORTH_LEFT_BORDER:
      return isSetNorthLeftBorder();
    case NORTH_RIGHT_BORDER:
      return isSetNorthRightBorder();
    case EAST_TOP_BORDER:
      return isSetEastTopBorder();
    case EAST_BOTTOM_BORDER:
      return isSetEastBottomBorder();
    case SOUTH_RIGHT_BORDER:
      return isSetSouthRightBorder();
    case SOUTH_LEFT_BORDER:
      return isSetSouthLeftBorder();
    case WEST_BOTTOM_BORDER:
      return isSetWestBottomBorder();
    case WEST_NEIGHBOR:
      return isSetWestNeighbor();
    case EAST_NEIGHBOR:
      return isSetEastNeighbor();
    case SOUTH_NEIGHBOR:
      return isSetSouthNeighbor();
    case NORTH_NEIGHBOR:
      return isSetNorthNeighbor();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Non-null objects of this type are passed on to the typed overload. Any other type is never
    // equal.
    if (that == null)
      return false;
    if (that instanceof BorderRecord)
      return this.equals((BorderRecord)that);
    return false;
  }

  // Compares field by field in id order. Both unset means the field is skipped, exactly one set
  // means the records differ, and both set means the values must match. Two records with every
  // field unset are equal even if their stored values differ.
  public boolean equals(BorderRecord that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The leading "true &&" does not change the result, so each flag is just the field's presence
    // bit.
    boolean this_present_westTopBorder = true && this.isSetWestTopBorder();
    boolean that_present_westTopBorder = true && that.isSetWestTopBorder();
    if (this_present_westTopBorder || that_present_westTopBorder) {
      if (!(this_present_westTopBorder && that_present_westTopBorder))
        return false;
      // Primitive comparison, reached only when both records have the field set.
      if (this.westTopBorder != that.westTopBorder)
        return false;
    }

    boolean this_present_northLeftBorder = true && this.isSetNorthLeftBorder();
    boolean that_present_northLeftBorder = true && that.isSetNorthLeftBorder();
    if (this_present_northLeftBorder || that_present_northLeftBorder) {
      if (!(this_present_northLeftBorder && that_present_northLeftBorder))
        return false;
      if (this.northLeftBorder != that.northLeftBorder)
        return false;
    }

    boolean this_present_northRightBorder = true && this.isSetNorthRightBorder();
    boolean that_present_northRightBorder = true && that.isSetNorthRightBorder();
    if (this_present_northRightBorder || that_present_northRightBorder) {
      if (!(this_present_northRightBorder && that_present_northRightBorder))
        return false;
      if (this.northRightBorder != that.northRightBorder)
        return false;
    }

    boolean this_present_eastTopBorder = true && this.isSetEastTopBorder();
    boolean that_present_eastTopBorder = true && that.isSetEastTopBorder();
    if (this_present_eastTopBorder || that_present_eastTopBorder) {
      if (!(this_present_eastTopBorder && that_present_eastTopBorder))
        return false;
      if (this.eastTopBorder != that.eastTopBorder)
        return false;
    }

    boolean this_present_eastBottomBorder = true && this.isSetEastBottomBorder();
    boolean that_present_eastBottomBorder = true && that.isSetEastBottomBorder();
    if (this_present_eastBottomBorder || that_present_eastBottomBorder) {
      if (!(this_present_eastBottomBorder && that_present_eastBottomBorder))
        return false;
      if (this.eastBottomBorder != that.eastBottomBorder)
        return false;
    }

    boolean this_present_southRightBorder = true && this.isSetSouthRightBorder();
    boolean that_present_southRightBorder = true && that.isSetSouthRightBorder();
    if (this_present_southRightBorder || that_present_southRightBorder) {
      if (!(this_present_southRightBorder && that_present_southRightBorder))
        return false;
      if (this.southRightBorder != that.southRightBorder)
        return false;
    }

    boolean this_present_southLeftBorder = true && this.isSetSouthLeftBorder();
    boolean that_present_southLeftBorder = true && that.isSetSouthLeftBorder();
    if (this_present_southLeftBorder || that_present_southLeftBorder) {
      if (!(this_present_southLeftBorder && that_present_southLeftBorder))
        return false;
      if (this.southLeftBorder != that.southLeftBorder)
        return false;
    }

    boolean this_present_westBottomBorder = true && this.isSetWestBottomBorder();
    boolean that_present_westBottomBorder = true && that.isSetWestBottomBorder();
    if (this_present_westBottomBorder || that_present_westBottomBorder) {
      if (!(this_present_westBottomBorder && that_present_westBottomBorder))
        return false;
      if (this.westBottomBorder != that.westBottomBorder)
        return false;
    }

    // Neighbor ints are compared with != in the same present-on-both-sides pattern as the bytes.
    boolean this_present_westNeighbor = true && this.isSetWestNeighbor();
    boolean that_present_westNeighbor = true && that.isSetWestNeighbor();
    if (this_present_westNeighbor || that_present_westNeighbor) {
      if (!(this_present_westNeighbor && that_present_westNeighbor))
        return false;
      if (this.westNeighbor != that.westNeighbor)
        return false;
    }

    boolean this_present_eastNeighbor = true && this.isSetEastNeighbor();
    boolean that_present_eastNeighbor = true && that.isSetEastNeighbor();
    if (this_present_eastNeighbor || that_present_eastNeighbor) {
      if (!(this_present_eastNeighbor && that_present_eastNeighbor))
        return false;
      if (this.eastNeighbor != that.eastNeighbor)
        return false;
    }

    boolean this_present_southNeighbor = true && this.isSetSouthNeighbor();
    boolean that_present_southNeighbor = true && that.isSetSouthNeighbor();
    if (this_present_southNeighbor || that_present_southNeighbor) {
      if (!(this_present_southNeighbor && that_present_southNeighbor))
        return false;
      if (this.southNeighbor != that.southNeighbor)
        return false;
    }

    boolean this_present_northNeighbor = true && this.isSetNorthNeighbor();
    boolean that_present_northNeighbor = true && that.isSetNorthNeighbor();
    if (this_present_northNeighbor || that_present_northNeighbor) {
      if (!(this_present_northNeighbor && that_present_northNeighbor))
        return false;
      if (this.northNeighbor != that.northNeighbor)
        return false;
    }

    // Reached only when all twelve fields agree in presence and, where set, in value.
    return true;
  }

  @Override
  public int hashCode() {
    // each field contributes a presence marker, then its value when set
    int hashCode = 1;

    // Every field multiplies the running hash by 8191 and adds one marker for set and another for
    // unset, and a set field then adds its value too. Starting from 1, an unset westTopBorder
    // gives 1*8191+524287 = 532478. If it is set to 3, the result is 1*8191+131071 = 139262, then
    // 139262*8191+3 = 1140695045. Later steps overflow and wrap as normal int arithmetic.
    hashCode = hashCode * 8191 + ((isSetWestTopBorder()) ? 131071 : 524287);
    if (isSetWestTopBorder())
      hashCode = hashCode * 8191 + westTopBorder;

    hashCode = hashCode * 8191 + ((isSetNorthLeftBorder()) ? 131071 : 524287);
    if (isSetNorthLeftBorder())
      hashCode = hashCode * 8191 + northLeftBorder;

    hashCode = hashCode * 8191 + ((isSetNorthRightBorder()) ? 131071 : 524287);
    if (isSetNorthRightBorder())
      hashCode = hashCode * 8191 + northRightBorder;

    hashCode = hashCode * 8191 + ((isSetEastTopBorder()) ? 131071 : 524287);
    if (isSetEastTopBorder())
      hashCode = hashCode * 8191 + eastTopBorder;

    hashCode = hashCode * 8191 + ((isSetEastBottomBorder()) ? 131071 : 524287);
    if (isSetEastBottomBorder())
      hashCode = hashCode * 8191 + eastBottomBorder;

    hashCode = hashCode * 8191 + ((isSetSouthRightBorder()) ? 131071 : 524287);
    if (isSetSouthRightBorder())
      hashCode = hashCode * 8191 + southRightBorder;

    hashCode = hashCode * 8191 + ((isSetSouthLeftBorder()) ? 131071 : 524287);
    if (isSetSouthLeftBorder())
      hashCode = hashCode * 8191 + southLeftBorder;

    hashCode = hashCode * 8191 + ((isSetWestBottomBorder()) ? 131071 : 524287);
    if (isSetWestBottomBorder())
      hashCode = hashCode * 8191 + westBottomBorder;

    // Unset values are never mixed in, which keeps the hash in line with equals(): records that
    // are equal there hash the same.
    hashCode = hashCode * 8191 + ((isSetWestNeighbor()) ? 131071 : 524287);
    if (isSetWestNeighbor())
      hashCode = hashCode * 8191 + westNeighbor;

    hashCode = hashCode * 8191 + ((isSetEastNeighbor()) ? 131071 : 524287);
    if (isSetEastNeighbor())
      hashCode = hashCode * 8191 + eastNeighbor;

    hashCode = hashCode * 8191 + ((isSetSouthNeighbor()) ? 131071 : 524287);
    if (isSetSouthNeighbor())
      hashCode = hashCode * 8191 + southNeighbor;

    hashCode = hashCode * 8191 + ((isSetNorthNeighbor()) ? 131071 : 524287);
    if (isSetNorthNeighbor())
      hashCode = hashCode * 8191 + northNeighbor;

    // The result depends on the order of the twelve steps, so reordering them changes every hash,
    // though not equality.
    return hashCode;
  }

  @Override
  public int compareTo(BorderRecord other) {
    // A subclass instance is ordered by class name rather than by fields. A null other throws
    // NullPointerException from other.getClass().
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so a record lacking a field sorts before one that
    // has it. If only other has westTopBorder set, this step returns a negative value.
    lastComparison = Boolean.valueOf(isSetWestTopBorder()).compareTo(other.isSetWestTopBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWestTopBorder()) {
      // Values are compared only when both sides have the field set, since the presence check
      // above already returned on any mismatch.
      lastComparison = TBaseHelper.compareTo(this.westTopBorder, other.westTopBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Each later field is looked at only when every earlier field tied, so id order sets the sort
    // priority.
    lastComparison = Boolean.valueOf(isSetNorthLeftBorder()).compareTo(other.isSetNorthLeftBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNorthLeftBorder()) {
      lastComparison = TBaseHelper.compareTo(this.northLeftBorder, other.northLeftBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNorthRightBorder()).compareTo(other.isSetNorthRightBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNorthRightBorder()) {
      lastComparison = TBaseHelper.compareTo(this.northRightBorder, other.northRightBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEastTopBorder()).compareTo(other.isSetEastTopBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEastTopBorder()) {
      lastComparison = TBaseHelper.compareTo(this.eastTopBorder, other.eastTopBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEastBottomBorder()).compareTo(other.isSetEastBottomBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEastBottomBorder()) {
      lastComparison = TBaseHelper.compareTo(this.eastBottomBorder, other.eastBottomBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSouthRightBorder()).compareTo(other.isSetSouthRightBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSouthRightBorder()) {
      lastComparison = TBaseHelper.compareTo(this.southRightBorder, other.southRightBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSouthLeftBorder()).compareTo(other.isSetSouthLeftBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSouthLeftBorder()) {
      lastComparison = TBaseHelper.compareTo(this.southLeftBorder, other.southLeftBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWestBottomBorder()).compareTo(other.isSetWestBottomBorder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWestBottomBorder()) {
      lastComparison = TBaseHelper.compareTo(this.westBottomBorder, other.westBottomBorder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWestNeighbor()).compareTo(other.isSetWestNeighbor());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWestNeighbor()) {
      // Neighbor ints are compared numerically through TBaseHelper in the same present-then-value
      // order.
      lastComparison = TBaseHelper.compareTo(this.westNeighbor, other.westNeighbor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEastNeighbor()).compareTo(other.isSetEastNeighbor());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEastNeighbor()) {
      lastComparison = TBaseHelper.compareTo(this.eastNeighbor, other.eastNeighbor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSouthNeighbor()).compareTo(other.isSetSouthNeighbor());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSouthNeighbor()) {
      lastComparison = TBaseHelper.compareTo(this.southNeighbor, other.southNeighbor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNorthNeighbor()).compareTo(other.isSetNorthNeighbor());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNorthNeighbor()) {
      lastComparison = TBaseHelper.compareTo(this.northNeighbor, other.northNeighbor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when every field ties in presence and set value, which agrees with equals().
    return 0;
  }

  // Delegates to the id lookup, so an unknown id returns null here too.
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  // Does not clear the record first. Fields absent from the input keep their current values and
  // presence bits, so reading into a reused record merges the two.
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  // Writes only fields whose presence bit is set, in the format chosen by scheme() for this
  // protocol.
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only set fields, in id order. A record with westTopBorder 3 and eastNeighbor 7 prints
    // "BorderRecord(westTopBorder:3, eastNeighbor:7)", and an empty record prints
    // "BorderRecord()".
    StringBuilder sb = new StringBuilder("BorderRecord(");
    // Tracks whether a field has been printed yet, so ", " goes only between entries and never
    // before the first.
    boolean first = true;

    if (isSetWestTopBorder()) {
      sb.append("westTopBorder:");
      // append(byte) resolves to the int overload, so the byte prints as a signed decimal number.
      sb.append(this.westTopBorder);
      first = false;
    }
    if (isSetNorthLeftBorder()) {
      if (!first) sb.append(", ");
      sb.append("northLeftBorder:");
      sb.append(this.northLeftBorder);
      first = false;
    }
    if (isSetNorthRightBorder()) {
      if (!first) sb.append(", ");
      sb.append("northRightBorder:");
      sb.append(this.northRightBorder);
      first = false;
    }
    if (isSetEastTopBorder()) {
      if (!first) sb.append(", ");
      sb.append("eastTopBorder:");
      sb.append(this.eastTopBorder);
      first = false;
    }
    if (isSetEastBottomBorder()) {
      if (!first) sb.append(", ");
      sb.append("eastBottomBorder:");
      sb.append(this.eastBottomBorder);
      first = false;
    }
    if (isSetSouthRightBorder()) {
      if (!first) sb.append(", ");
      sb.append("southRightBorder:");
      sb.append(this.southRightBorder);
      first = false;
    }
    if (isSetSouthLeftBorder()) {
      if (!first) sb.append(", ");
      sb.append("southLeftBorder:");
      sb.append(this.southLeftBorder);
      first = false;
    }
    if (isSetWestBottomBorder()) {
      if (!first) sb.append(", ");
      sb.append("westBottomBorder:");
      sb.append(this.westBottomBorder);
      first = false;
    }
    if (isSetWestNeighbor()) {
      if (!first) sb.append(", ");
      sb.append("westNeighbor:");
      sb.append(this.westNeighbor);
      first = false;
    }
    if (isSetEastNeighbor()) {
      if (!first) sb.append(", ");
      sb.append("eastNeighbor:");
      sb.append(this.eastNeighbor);
      first = false;
    }
    if (isSetSouthNeighbor()) {
      if (!first) sb.append(", ");
      sb.append("southNeighbor:");
      sb.append(this.southNeighbor);
      first = false;
    }
    if (isSetNorthNeighbor()) {
      if (!first) sb.append(", ");
      sb.append("northNeighbor:");
      sb.append(this.northNeighbor);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  // Performs no checks. Both standard-scheme read and write call it, so any check placed here
  // would run on every standard-scheme round trip.
  public void validate() throws TException {
  }

  // Java serialization writes the record through the compact protocol instead of writing the
  // fields directly. A TException is wrapped in an IOException to fit the stream contract.
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default constructor.
      __isset_bitfield = 0;
      // Decodes the same compact encoding that writeObject produced. The compact protocol reports
      // the standard scheme, so this takes the field-tagged path.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  // A new scheme per call. The scheme keeps no state between calls either way.
  private static class BorderRecordStandardSchemeFactory implements SchemeFactory {
    public BorderRecordStandardScheme getScheme() {
      return new BorderRecordStandardScheme();
    }
  }

  private static class BorderRecordStandardScheme extends StandardScheme<BorderRecord> {

    /**
     * Reads field headers until a STOP header arrives and dispatches on the id. An id is stored
     * only when its wire type also matches, and anything else is skipped with TProtocolUtil.skip,
     * so input carrying extra or retyped fields still decodes. If an id appears twice, the later
     * value wins.
     */
    public void read(TProtocol iprot, BorderRecord struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP ends the loop before any id dispatch. The writer must always emit it, or the loop
        // keeps reading past the struct.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // WEST_TOP_BORDER
            // Type guard. If id 1 arrives as I32, it is skipped and westTopBorder keeps its prior
            // value and presence.
            if (schemeField.type == TType.BYTE) {
              struct.westTopBorder = iprot.readByte();
              struct.setWestTopBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // NORTH_LEFT_BORDER
            if (schemeField.type == TType.BYTE) {
              struct.northLeftBorder = iprot.readByte();
              struct.setNorthLeftBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // NORTH_RIGHT_BORDER
            if (schemeField.type == TType.BYTE) {
              struct.northRightBorder = iprot.readByte();
              struct.setNorthRightBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // EAST_TOP_BORDER
            if (schemeField.type == TType.BYTE) {
              struct.eastTopBorder = iprot.readByte();
              struct.setEastTopBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // EAST_BOTTOM_BORDER
            if (schemeField.type == TType.BYTE) {
              struct.eastBottomBorder = iprot.readByte();
              struct.setEastBottomBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // SOUTH_RIGHT_BORDER
            if (schemeField.type == TType.BYTE) {
              struct.southRightBorder = iprot.readByte();
              struct.setSouthRightBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // SOUTH_LEFT_BORDER
            if (schemeField.type == TType.BYTE) {
              struct.southLeftBorder = iprot.readByte();
              struct.setSouthLeftBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // WEST_BOTTOM_BORDER
            if (schemeField.type == TType.BYTE) {
              struct.westBottomBorder = iprot.readByte();
              struct.setWestBottomBorderIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // WEST_NEIGHBOR
            // Neighbor ids need I32. A BYTE header on id 9 is skipped rather than widened.
            if (schemeField.type == TType.I32) {
              struct.westNeighbor = iprot.readI32();
              struct.setWestNeighborIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // EAST_NEIGHBOR
            if (schemeField.type == TType.I32) {
              struct.eastNeighbor = iprot.readI32();
              struct.setEastNeighborIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // SOUTH_NEIGHBOR
            if (schemeField.type == TType.I32) {
              struct.southNeighbor = iprot.readI32();
              struct.setSouthNeighborIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // NORTH_NEIGHBOR
            if (schemeField.type == TType.I32) {
              struct.northNeighbor = iprot.readI32();
              struct.setNorthNeighborIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Ids this record does not know, such as 13, are skipped whole, including nested
            // structs or lists.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes each field, including skipped ones, before the next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs only after the whole struct, including the STOP marker and struct end, has been read.
      struct.validate();
    }

    /**
     * Validates first, then writes each set field as a header followed by its value in id order.
     * Unset fields are left out entirely.
     */
    public void write(TProtocol oprot, BorderRecord struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // The presence bit alone decides inclusion, so a set field holding 0 is still written.
      if (struct.isSetWestTopBorder()) {
        oprot.writeFieldBegin(WEST_TOP_BORDER_FIELD_DESC);
        oprot.writeByte(struct.westTopBorder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetNorthLeftBorder()) {
        oprot.writeFieldBegin(NORTH_LEFT_BORDER_FIELD_DESC);
        oprot.writeByte(struct.northLeftBorder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetNorthRightBorder()) {
        oprot.writeFieldBegin(NORTH_RIGHT_BORDER_FIELD_DESC);
        oprot.writeByte(struct.northRightBorder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEastTopBorder()) {
        oprot.writeFieldBegin(EAST_TOP_BORDER_FIELD_DESC);
        oprot.writeByte(struct.eastTopBorder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEastBottomBorder()) {
        oprot.writeFieldBegin(EAST_BOTTOM_BORDER_FIELD_DESC);
        oprot.writeByte(struct.eastBottomBorder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetSouthRightBorder()) {
        oprot.writeFieldBegin(SOUTH_RIGHT_BORDER_FIELD_DESC);
        oprot.writeByte(struct.southRightBorder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetSouthLeftBorder()) {
        oprot.writeFieldBegin(SOUTH_LEFT_BORDER_FIELD_DESC);
        oprot.writeByte(struct.southLeftBorder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetWestBottomBorder()) {
        oprot.writeFieldBegin(WEST_BOTTOM_BORDER_FIELD_DESC);
        oprot.writeByte(struct.westBottomBorder);
        oprot.writeFieldEnd();
      }
      // Neighbors are written as I32, matching the type the read side checks for ids 9 to 12.
      if (struct.isSetWestNeighbor()) {
        oprot.writeFieldBegin(WEST_NEIGHBOR_FIELD_DESC);
        oprot.writeI32(struct.westNeighbor);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEastNeighbor()) {
        oprot.writeFieldBegin(EAST_NEIGHBOR_FIELD_DESC);
        oprot.writeI32(struct.eastNeighbor);
        oprot.writeFieldEnd();
      }
      if (struct.isSetSouthNeighbor()) {
        oprot.writeFieldBegin(SOUTH_NEIGHBOR_FIELD_DESC);
        oprot.writeI32(struct.southNeighbor);
        oprot.writeFieldEnd();
      }
      if (struct.isSetNorthNeighbor()) {
        oprot.writeFieldBegin(NORTH_NEIGHBOR_FIELD_DESC);
        oprot.writeI32(struct.northNeighbor);
        oprot.writeFieldEnd();
      }
      // The stop marker is what ends the reader's loop, so it must follow the last field on every
      // path.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  // Supplies the tuple scheme, which scheme() picks for protocols that do not report
  // StandardScheme.
  private static class BorderRecordTupleSchemeFactory implements SchemeFactory {
    public BorderRecordTupleScheme getScheme() {
      return new BorderRecordTupleScheme();
    }
  }

  // Writes no field headers: a 12-bit presence set comes first, then the set values back to back
  // in id order. Both sides must agree on field count, order and types, and unknown fields cannot
  // be skipped.
  private static class BorderRecordTupleScheme extends TupleScheme<BorderRecord> {

    @Override
    public void write(TProtocol prot, BorderRecord struct) throws TException {
      // Requires a TTupleProtocol, since writeBitSet and readBitSet exist only there. Another
      // protocol type fails this cast.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i marks the field with id i+1, the same layout as the isset ids.
      BitSet optionals = new BitSet();
      if (struct.isSetWestTopBorder()) {
        optionals.set(0);
      }
      if (struct.isSetNorthLeftBorder()) {
        optionals.set(1);
      }
      if (struct.isSetNorthRightBorder()) {
        optionals.set(2);
      }
      if (struct.isSetEastTopBorder()) {
        optionals.set(3);
      }
      if (struct.isSetEastBottomBorder()) {
        optionals.set(4);
      }
      if (struct.isSetSouthRightBorder()) {
        optionals.set(5);
      }
      if (struct.isSetSouthLeftBorder()) {
        optionals.set(6);
      }
      if (struct.isSetWestBottomBorder()) {
        optionals.set(7);
      }
      if (struct.isSetWestNeighbor()) {
        optionals.set(8);
      }
      if (struct.isSetEastNeighbor()) {
        optionals.set(9);
      }
      if (struct.isSetSouthNeighbor()) {
        optionals.set(10);
      }
      if (struct.isSetNorthNeighbor()) {
        optionals.set(11);
      }
      // Always writes exactly 12 bits, whatever is set. With westTopBorder and northNeighbor set,
      // bits 0 and 11 are on and only two values follow.
      oprot.writeBitSet(optionals, 12);
      // Values must come in the same order as the bits, because the reader consumes them
      // positionally with no ids to realign on.
      if (struct.isSetWestTopBorder()) {
        oprot.writeByte(struct.westTopBorder);
      }
      if (struct.isSetNorthLeftBorder()) {
        oprot.writeByte(struct.northLeftBorder);
      }
      if (struct.isSetNorthRightBorder()) {
        oprot.writeByte(struct.northRightBorder);
      }
      if (struct.isSetEastTopBorder()) {
        oprot.writeByte(struct.eastTopBorder);
      }
      if (struct.isSetEastBottomBorder()) {
        oprot.writeByte(struct.eastBottomBorder);
      }
      if (struct.isSetSouthRightBorder()) {
        oprot.writeByte(struct.southRightBorder);
      }
      if (struct.isSetSouthLeftBorder()) {
        oprot.writeByte(struct.southLeftBorder);
      }
      if (struct.isSetWestBottomBorder()) {
        oprot.writeByte(struct.westBottomBorder);
      }
      // Neighbor values follow the bytes as 32-bit ints, only for the bits set in the presence
      // set.
      if (struct.isSetWestNeighbor()) {
        oprot.writeI32(struct.westNeighbor);
      }
      if (struct.isSetEastNeighbor()) {
        oprot.writeI32(struct.eastNeighbor);
      }
      if (struct.isSetSouthNeighbor()) {
        oprot.writeI32(struct.southNeighbor);
      }
      if (struct.isSetNorthNeighbor()) {
        oprot.writeI32(struct.northNeighbor);
      }
    }

    @Override
    public void read(TProtocol prot, BorderRecord struct) throws TException {
      // Same TTupleProtocol requirement as the write side.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Must read the same 12 bits the writer emitted. A different count would shift every value
      // after it.
      BitSet incoming = iprot.readBitSet(12);
      // Each set bit triggers exactly one read in id order, mirroring write. Fields whose bit is
      // clear keep their current values and presence.
      if (incoming.get(0)) {
        struct.westTopBorder = iprot.readByte();
        struct.setWestTopBorderIsSet(true);
      }
      if (incoming.get(1)) {
        struct.northLeftBorder = iprot.readByte();
        struct.setNorthLeftBorderIsSet(true);
      }
      if (incoming.get(2)) {
        struct.northRightBorder = iprot.readByte();
        struct.setNorthRightBorderIsSet(true);
      }
      if (incoming.get(3)) {
        struct.eastTopBorder = iprot.readByte();
        struct.setEastTopBorderIsSet(true);
      }
      if (incoming.get(4)) {
        struct.eastBottomBorder = iprot.readByte();
        struct.setEastBottomBorderIsSet(true);
      }
      if (incoming.get(5)) {
        struct.southRightBorder = iprot.readByte();
        struct.setSouthRightBorderIsSet(true);
      }
      if (incoming.get(6)) {
        struct.southLeftBorder = iprot.readByte();
        struct.setSouthLeftBorderIsSet(true);
      }
      if (incoming.get(7)) {
        struct.westBottomBorder = iprot.readByte();
        struct.setWestBottomBorderIsSet(true);
      }
      // Neighbor values are read as I32 for bits 8 to 11, the width the writer used.
      if (incoming.get(8)) {
        struct.westNeighbor = iprot.readI32();
        struct.setWestNeighborIsSet(true);
      }
      if (incoming.get(9)) {
        struct.eastNeighbor = iprot.readI32();
        struct.setEastNeighborIsSet(true);
      }
      if (incoming.get(10)) {
        struct.southNeighbor = iprot.readI32();
        struct.setSouthNeighborIsSet(true);
      }
      if (incoming.get(11)) {
        struct.northNeighbor = iprot.readI32();
        struct.setNorthNeighborIsSet(true);
      }
    }
  }

  // Chosen per call from the protocol's reported scheme class. Protocols reporting StandardScheme,
  // such as the compact one used for Java serialization, get the tagged format, and any other
  // report, such as TTupleProtocol's TupleScheme, gets the tuple format.
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

}
