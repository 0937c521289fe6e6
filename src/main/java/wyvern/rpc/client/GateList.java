/*
 * Holds a lever BuilderObject, a list of BuilderObject gates, a list of booleans and a list of
 * TerrainRecord entries, and converts them to and from Thrift protocols. A field counts as present
 * only when its reference is non-null, and that drives equals, hashCode, compareTo, copying and
 * which fields get written. read and write pick a scheme from the protocol. The standard scheme
 * tags each field with its id and type and ends with a stop marker. The tuple scheme writes a
 * four-bit presence mask and then only the present fields, in fixed order. Java serialization goes
 * through the same write and read path over a compact protocol.
 */
package wyvern.rpc.client;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Implements TBase so Thrift code can read, write, copy and compare it generically, Serializable
 * through writeObject and readObject below, and Comparable through a field-by-field ordering.
 */
public class GateList implements org.apache.thrift.TBase<GateList, GateList._Fields>, java.io.Serializable, Cloneable, Comparable<GateList> {
  /**
   * Struct name passed to writeStructBegin by the standard scheme.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("GateList");

  /**
   * Each descriptor pairs a field name with its wire type and an id from 1 to 4, which the
   * standard writer emits before each present field; these ids must match the cases in
   * findByThriftId and in the standard reader's switch.
   */
  private static final org.apache.thrift.protocol.TField LEVER_FIELD_DESC = new org.apache.thrift.protocol.TField("lever", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField ALL_GATES_FIELD_DESC = new org.apache.thrift.protocol.TField("allGates", org.apache.thrift.protocol.TType.LIST, (short)2);
  private static final org.apache.thrift.protocol.TField WIRED_UP_FIELD_DESC = new org.apache.thrift.protocol.TField("wiredUp", org.apache.thrift.protocol.TType.LIST, (short)3);
  private static final org.apache.thrift.protocol.TField TERRAIN_FIELD_DESC = new org.apache.thrift.protocol.TField("terrain", org.apache.thrift.protocol.TType.LIST, (short)4);

  /**
   * The factories are shared statics, but each getScheme call returns a new scheme object;
   * scheme() chooses which factory to ask.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new GateListStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new GateListTupleSchemeFactory();

  /**
   * These public fields may be assigned directly; null is the only unset marker, so assigning null
   * here has the same effect as calling the matching unset method.
   */
  public BuilderObject lever;
  public List<BuilderObject> allGates;
  public List<Boolean> wiredUp;
  public List<TerrainRecord> terrain;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    LEVER((short)1, "lever"),
    ALL_GATES((short)2, "allGates"),
    WIRED_UP((short)3, "wiredUp"),
    TERRAIN((short)4, "terrain");

    /**
     * Lookup from wire field name to constant, filled once when the enum class loads, using each
     * constant's getFieldName.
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
      // Maps a numeric wire id to its constant, and fieldForId delegates here; any id outside 1 to
      // 4 yields null rather than an error.
      switch(fieldId) {
        case 1: // LEVER
          return LEVER;
        case 2: // ALL_GATES
          return ALL_GATES;
        case 3: // WIRED_UP
          return WIRED_UP;
        case 4: // TERRAIN
          return TERRAIN;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup, but an unknown id such as 7 raises IllegalArgumentException with the message
      // "Field 7 doesn't exist!".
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

  /**
   * Read-only map from each field to its type description, including the element types of the
   * three lists; every field is marked DEFAULT, so none is required and validate does not check
   * presence.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.LEVER, new org.apache.thrift.meta_data.FieldMetaData("lever", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, BuilderObject.class)));
    tmpMap.put(_Fields.ALL_GATES, new org.apache.thrift.meta_data.FieldMetaData("allGates", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, BuilderObject.class))));
    tmpMap.put(_Fields.WIRED_UP, new org.apache.thrift.meta_data.FieldMetaData("wiredUp", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL))));
    tmpMap.put(_Fields.TERRAIN, new org.apache.thrift.meta_data.FieldMetaData("terrain", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, TerrainRecord.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under GateList.class in Thrift's shared metadata registry, so the field
    // descriptions can be found by class.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(GateList.class, metaDataMap);
  }

  public GateList() {
  }

  /**
   * Stores the given references directly without copying, so later changes made through the
   * caller's lists show up in this struct; any argument may be null, which leaves that field
   * unset.
   */
  public GateList(
    BuilderObject lever,
    List<BuilderObject> allGates,
    List<Boolean> wiredUp,
    List<TerrainRecord> terrain)
  {
    this();
    this.lever = lever;
    this.allGates = allGates;
    this.wiredUp = wiredUp;
    this.terrain = terrain;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public GateList(GateList other) {
    // Copies each set field into new objects: the lever and every list element go through their
    // own copy constructors, and each list is rebuilt, so later edits to either struct's lists do
    // not affect the other; unset fields stay null.
    if (other.isSetLever()) {
      this.lever = new BuilderObject(other.lever);
    }
    if (other.isSetAllGates()) {
      List<BuilderObject> __this__allGates = new ArrayList<BuilderObject>(other.allGates.size());
      for (BuilderObject other_element : other.allGates) {
        __this__allGates.add(new BuilderObject(other_element));
      }
      this.allGates = __this__allGates;
    }
    if (other.isSetWiredUp()) {
      // Boolean values are immutable, so copying their references into a new list already gives an
      // independent copy.
      this.wiredUp = new ArrayList<Boolean>(other.wiredUp);
    }
    if (other.isSetTerrain()) {
      List<TerrainRecord> __this__terrain = new ArrayList<TerrainRecord>(other.terrain.size());
      for (TerrainRecord other_element : other.terrain) {
        __this__terrain.add(new TerrainRecord(other_element));
      }
      this.terrain = __this__terrain;
    }
  }

  /**
   * Returns an independent copy built by the copy constructor above.
   */
  public GateList deepCopy() {
    return new GateList(this);
  }

  @Override
  public void clear() {
    // Resets all four fields to unset; the struct holds no other state.
    this.lever = null;
    this.allGates = null;
    this.wiredUp = null;
    this.terrain = null;
  }

  public BuilderObject getLever() {
    return this.lever;
  }

  public GateList setLever(BuilderObject lever) {
    this.lever = lever;
    return this;
  }

  public void unsetLever() {
    this.lever = null;
  }

  /** Returns true if field lever is set (has been assigned a value) and false otherwise */
  public boolean isSetLever() {
    return this.lever != null;
  }

  /**
   * Only false has an effect, clearing the field; true does nothing, because presence comes from a
   * non-null reference, so a value must be assigned for the field to count as set.
   */
  public void setLeverIsSet(boolean value) {
    if (!value) {
      this.lever = null;
    }
  }

  /**
   * An unset list reports size 0, the same as a set but empty list; use isSetAllGates to tell the
   * two apart.
   */
  public int getAllGatesSize() {
    return (this.allGates == null) ? 0 : this.allGates.size();
  }

  /**
   * Unlike the size getter, this returns null rather than an empty iterator when the list is
   * unset.
   */
  public java.util.Iterator<BuilderObject> getAllGatesIterator() {
    return (this.allGates == null) ? null : this.allGates.iterator();
  }

  /**
   * Creates an ArrayList on first use, so adding to an unset field makes it set; if a caller's
   * list was stored through the setter, the element goes into that same list.
   */
  public void addToAllGates(BuilderObject elem) {
    if (this.allGates == null) {
      this.allGates = new ArrayList<BuilderObject>();
    }
    this.allGates.add(elem);
  }

  public List<BuilderObject> getAllGates() {
    return this.allGates;
  }

  public GateList setAllGates(List<BuilderObject> allGates) {
    this.allGates = allGates;
    return this;
  }

  public void unsetAllGates() {
    this.allGates = null;
  }

  /** Returns true if field allGates is set (has been assigned a value) and false otherwise */
  public boolean isSetAllGates() {
    return this.allGates != null;
  }

  public void setAllGatesIsSet(boolean value) {
    if (!value) {
      this.allGates = null;
    }
  }

  public int getWiredUpSize() {
    return (this.wiredUp == null) ? 0 : this.wiredUp.size();
  }

  public java.util.Iterator<Boolean> getWiredUpIterator() {
    return (this.wiredUp == null) ? null : this.wiredUp.iterator();
  }

  /**
   * The primitive argument is boxed into a Boolean when stored.
   */
  public void addToWiredUp(boolean elem) {
    if (this.wiredUp == null) {
      this.wiredUp = new ArrayList<Boolean>();
    }
    this.wiredUp.add(elem);
  }

  public List<Boolean> getWiredUp() {
    return this.wiredUp;
  }

  public GateList setWiredUp(List<Boolean> wiredUp) {
    this.wiredUp = wiredUp;
    return this;
  }

  public void unsetWiredUp() {
    this.wiredUp = null;
  }

  /** Returns true if field wiredUp is set (has been assigned a value) and false otherwise */
  public boolean isSetWiredUp() {
    return this.wiredUp != null;
  }

  public void setWiredUpIsSet(boolean value) {
    if (!value) {
      this.wiredUp = null;
    }
  }

  public int getTerrainSize() {
    return (this.terrain == null) ? 0 : this.terrain.size();
  }

  public java.util.Iterator<TerrainRecord> getTerrainIterator() {
    return (this.terrain == null) ? null : this.terrain.iterator();
  }

  public void addToTerrain(TerrainRecord elem) {
    if (this.terrain == null) {
      this.terrain = new ArrayList<TerrainRecord>();
    }
    this.terrain.add(elem);
  }

  public List<TerrainRecord> getTerrain() {
    return this.terrain;
  }

  public GateList setTerrain(List<TerrainRecord> terrain) {
    this.terrain = terrain;
    return this;
  }

  public void unsetTerrain() {
    this.terrain = null;
  }

  /** Returns true if field terrain is set (has been assigned a value) and false otherwise */
  public boolean isSetTerrain() {
    return this.terrain != null;
  }

  public void setTerrainIsSet(boolean value) {
    if (!value) {
      this.terrain = null;
    }
  }

  /**
   * Generic setter keyed by field constant: null unsets the field, and any other value is cast to
   * the field's type without checking, so a wrong type raises ClassCastException at the cast,
   * while a wrong list element type shows up only later when elements are read.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case LEVER:
      if (value == null) {
        unsetLever();
      } else {
        setLever((BuilderObject)value);
      }
      break;

    case ALL_GATES:
      if (value == null) {
        unsetAllGates();
      } else {
        setAllGates((List<BuilderObject>)value);
      }
      break;

    case WIRED_UP:
      if (value == null) {
        unsetWiredUp();
      } else {
        setWiredUp((List<Boolean>)value);
      }
      break;

    case TERRAIN:
      if (value == null) {
        unsetTerrain();
      } else {
        setTerrain((List<TerrainRecord>)value);
      }
      break;

    }
  }

  /**
   * Returns the raw field value, or null when the field is unset; the final throw is reached only
   * if a constant has no case in this switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case LEVER:
      return getLever();

    case ALL_GATES:
      return getAllGates();

    case WIRED_UP:
      return getWiredUp();

    case TERRAIN:
      return getTerrain();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected with IllegalArgumentException before the switch is reached.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case LEVER:
      return isSetLever();
    case ALL_GATES:
      return isSetAllGates();
    case WIRED_UP:
      return isSetWiredUp();
    case TERRAIN:
      return isSetTerrain();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof GateList)
      return this.equals((GateList)that);
    return false;
  }

  /**
   * Two structs are equal when each field is either unset in both or set in both with equal
   * values; lever uses BuilderObject.equals and the lists use List.equals, which compares elements
   * in order.
   */
  public boolean equals(GateList that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // The leading true && does not change the result; each pair of flags only records whether the
    // field is present on each side.
    boolean this_present_lever = true && this.isSetLever();
    boolean that_present_lever = true && that.isSetLever();
    if (this_present_lever || that_present_lever) {
      if (!(this_present_lever && that_present_lever))
        return false;
      if (!this.lever.equals(that.lever))
        return false;
    }

    boolean this_present_allGates = true && this.isSetAllGates();
    boolean that_present_allGates = true && that.isSetAllGates();
    if (this_present_allGates || that_present_allGates) {
      if (!(this_present_allGates && that_present_allGates))
        return false;
      if (!this.allGates.equals(that.allGates))
        return false;
    }

    boolean this_present_wiredUp = true && this.isSetWiredUp();
    boolean that_present_wiredUp = true && that.isSetWiredUp();
    if (this_present_wiredUp || that_present_wiredUp) {
      if (!(this_present_wiredUp && that_present_wiredUp))
        return false;
      if (!this.wiredUp.equals(that.wiredUp))
        return false;
    }

    boolean this_present_terrain = true && this.isSetTerrain();
    boolean that_present_terrain = true && that.isSetTerrain();
    if (this_present_terrain || that_present_terrain) {
      if (!(this_present_terrain && that_present_terrain))
        return false;
      if (!this.terrain.equals(that.terrain))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Folds each field into a running value as h = h * 8191 + x, first adding 131071 for a set
    // field or 524287 for an unset one and then, when the field is set, adding its hashCode; int
    // overflow wraps silently. With lever unset the first step gives 1 * 8191 + 524287 = 532478,
    // and with lever set it gives 1 * 8191 + 131071 = 139262 before the lever's own hash is folded
    // in.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetLever()) ? 131071 : 524287);
    if (isSetLever())
      hashCode = hashCode * 8191 + lever.hashCode();

    hashCode = hashCode * 8191 + ((isSetAllGates()) ? 131071 : 524287);
    if (isSetAllGates())
      hashCode = hashCode * 8191 + allGates.hashCode();

    hashCode = hashCode * 8191 + ((isSetWiredUp()) ? 131071 : 524287);
    if (isSetWiredUp())
      hashCode = hashCode * 8191 + wiredUp.hashCode();

    hashCode = hashCode * 8191 + ((isSetTerrain()) ? 131071 : 524287);
    if (isSetTerrain())
      hashCode = hashCode * 8191 + terrain.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(GateList other) {
    // When the other object's runtime class differs, for example a subclass, the two are ordered
    // by class name instead of by fields.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order and the first difference decides. Boolean ordering puts
    // unset before set, so a struct without a lever sorts before any struct that has one, whatever
    // else they hold. Values are compared only when both sides are set.
    lastComparison = Boolean.valueOf(isSetLever()).compareTo(other.isSetLever());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLever()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lever, other.lever);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAllGates()).compareTo(other.isSetAllGates());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAllGates()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.allGates, other.allGates);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWiredUp()).compareTo(other.isSetWiredUp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWiredUp()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.wiredUp, other.wiredUp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTerrain()).compareTo(other.isSetTerrain());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTerrain()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.terrain, other.terrain);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Same lookup as _Fields.findByThriftId, returning null for unknown ids.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Delegates to the scheme chosen for this protocol; neither reader clears the struct first, so
   * fields missing from the input keep their current values.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("GateList(");

    sb.append("lever:");
    if (this.lever == null) {
      sb.append("null");
    } else {
      sb.append(this.lever);
    }
    sb.append(", ");
    sb.append("allGates:");
    if (this.allGates == null) {
      sb.append("null");
    } else {
      sb.append(this.allGates);
    }
    sb.append(", ");
    sb.append("wiredUp:");
    if (this.wiredUp == null) {
      sb.append("null");
    } else {
      sb.append(this.wiredUp);
    }
    sb.append(", ");
    sb.append("terrain:");
    if (this.terrain == null) {
      sb.append("null");
    } else {
      sb.append(this.terrain);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only lever is checked, through its own validate; the lists and their elements are not
   * inspected, and no field is required.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for sub-struct validity
    if (lever != null) {
      lever.validate();
    }
  }

  /**
   * Java serialization writes the struct in Thrift compact form onto the object stream and wraps
   * any TException in an IOException, which is the exception type serialization expects.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Mirror of writeObject: it expects the compact encoding that writeObject produces and wraps any
   * TException in an IOException the same way.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  // Standard scheme for the standard protocol family, tuple scheme for anything else
  private static <S extends IScheme> S scheme(org.apache.thrift.protocol.TProtocol proto) {
    // Each call gets a new scheme instance from the chosen factory; the tuple scheme casts the
    // protocol to TTupleProtocol, so any protocol routed there must be one.
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class GateListStandardSchemeFactory implements SchemeFactory {
    public GateListStandardScheme getScheme() {
      return new GateListStandardScheme();
    }
  }

  private static class GateListStandardScheme extends StandardScheme<GateList> {

    /**
     * Reads tagged fields until a STOP marker, in whatever order they arrive. A known id is
     * accepted only with its expected wire type and anything else is skipped, so input with extra
     * or retyped fields still parses and leaves those members untouched.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, GateList struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // Dispatches on the numeric id carried in the stream; these numbers must stay in step with
        // the field descriptors that write uses.
        switch (schemeField.id) {
          case 1: // LEVER
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.lever = new BuilderObject();
              struct.lever.read(iprot);
              struct.setLeverIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // ALL_GATES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // The element count comes from the stream and becomes the new ArrayList's initial
                // capacity before any element is read; the new list replaces any earlier value
                // rather than being appended to.
                org.apache.thrift.protocol.TList tlist = iprot.readListBegin();
                struct.allGates = new ArrayList<BuilderObject>(tlist.size);
                BuilderObject elem;
                for (int i = 0; i < tlist.size; ++i)
                {
                  elem = new BuilderObject();
                  elem.read(iprot);
                  struct.allGates.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setAllGatesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // WIRED_UP
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList tlist = iprot.readListBegin();
                // A wiredUp list arriving in the input replaces any existing list, just as the
                // other two lists do.
                struct.wiredUp = new ArrayList<Boolean>(tlist.size);
                boolean elem;
                for (int i = 0; i < tlist.size; ++i)
                {
                  elem = iprot.readBool();
                  struct.wiredUp.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setWiredUpIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // TERRAIN
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList tlist = iprot.readListBegin();
                struct.terrain = new ArrayList<TerrainRecord>(tlist.size);
                TerrainRecord elem;
                for (int i = 0; i < tlist.size; ++i)
                {
                  elem = new TerrainRecord();
                  elem.read(iprot);
                  struct.terrain.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setTerrainIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // An unknown field id, such as 5, is skipped according to its declared type, so the
            // reader stays aligned with the next field header.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Validation runs only after the whole struct has been consumed, so a lever that fails is
      // reported once the stream is already past this struct's end.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, GateList struct) throws org.apache.thrift.TException {
      // Validation comes first, so a failing lever stops the write before any bytes of this struct
      // are emitted.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Only non-null fields are written; an unset field is simply absent from the output, and a
      // reader leaves its own value for that field unchanged.
      if (struct.lever != null) {
        oprot.writeFieldBegin(LEVER_FIELD_DESC);
        struct.lever.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.allGates != null) {
        oprot.writeFieldBegin(ALL_GATES_FIELD_DESC);
        {
          // The header's count comes from size() before the loop runs, so the list must not change
          // while it is being written or the count will not match the elements.
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.allGates.size()));
          for (BuilderObject elem : struct.allGates)
          {
            elem.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.wiredUp != null) {
        oprot.writeFieldBegin(WIRED_UP_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.BOOL, struct.wiredUp.size()));
          for (boolean elem : struct.wiredUp)
          {
            oprot.writeBool(elem);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.terrain != null) {
        oprot.writeFieldBegin(TERRAIN_FIELD_DESC);
        {
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.terrain.size()));
          for (TerrainRecord elem : struct.terrain)
          {
            elem.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The stop marker ends the field sequence, and the standard reader's loop depends on it to
      // finish.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class GateListTupleSchemeFactory implements SchemeFactory {
    public GateListTupleScheme getScheme() {
      return new GateListTupleScheme();
    }
  }

  private static class GateListTupleScheme extends TupleScheme<GateList> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, GateList struct) throws org.apache.thrift.TException {
      // The cast requires the tuple protocol, which provides the bit-set read and write calls used
      // here.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i is set when the field with id i + 1 is present, giving one presence flag per field
      // in id order.
      BitSet optionals = new BitSet();
      if (struct.isSetLever()) {
        optionals.set(0);
      }
      if (struct.isSetAllGates()) {
        optionals.set(1);
      }
      if (struct.isSetWiredUp()) {
        optionals.set(2);
      }
      if (struct.isSetTerrain()) {
        optionals.set(3);
      }
      // Writes the four presence bits, then each present field's payload in that same order with
      // no ids or type tags. For example, with only lever and wiredUp set, bits 0 and 2 are
      // written, followed by the lever struct and then the wiredUp count and its booleans, so
      // reader and writer must agree exactly on field order.
      oprot.writeBitSet(optionals, 4);
      if (struct.isSetLever()) {
        struct.lever.write(oprot);
      }
      if (struct.isSetAllGates()) {
        {
          // Lists are written as a bare i32 count followed by the elements, with no element-type
          // header.
          oprot.writeI32(struct.allGates.size());
          for (BuilderObject elem : struct.allGates)
          {
            elem.write(oprot);
          }
        }
      }
      if (struct.isSetWiredUp()) {
        {
          oprot.writeI32(struct.wiredUp.size());
          for (boolean elem : struct.wiredUp)
          {
            oprot.writeBool(elem);
          }
        }
      }
      if (struct.isSetTerrain()) {
        {
          oprot.writeI32(struct.terrain.size());
          for (TerrainRecord elem : struct.terrain)
          {
            elem.write(oprot);
          }
        }
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, GateList struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same four-bit mask and then consumes the payloads in bit order; a field whose
      // bit is clear is neither read nor cleared.
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        struct.lever = new BuilderObject();
        struct.lever.read(iprot);
        struct.setLeverIsSet(true);
      }
      if (incoming.get(1)) {
        {
          // The element type is supplied here because the tuple encoding carries only the count;
          // that count sizes the new list and sets how many elements are read.
          org.apache.thrift.protocol.TList tlist = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.allGates = new ArrayList<BuilderObject>(tlist.size);
          BuilderObject elem;
          for (int i = 0; i < tlist.size; ++i)
          {
            elem = new BuilderObject();
            elem.read(iprot);
            struct.allGates.add(elem);
          }
        }
        struct.setAllGatesIsSet(true);
      }
      if (incoming.get(2)) {
        {
          // The boolean list uses the same count-then-values layout, and it replaces any list
          // already held.
          org.apache.thrift.protocol.TList tlist = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.BOOL, iprot.readI32());
          struct.wiredUp = new ArrayList<Boolean>(tlist.size);
          boolean elem;
          for (int i = 0; i < tlist.size; ++i)
          {
            elem = iprot.readBool();
            struct.wiredUp.add(elem);
          }
        }
        struct.setWiredUpIsSet(true);
      }
      if (incoming.get(3)) {
        {
          org.apache.thrift.protocol.TList tlist = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.terrain = new ArrayList<TerrainRecord>(tlist.size);
          TerrainRecord elem;
          for (int i = 0; i < tlist.size; ++i)
          {
            elem = new TerrainRecord();
            elem.read(iprot);
            struct.terrain.add(elem);
          }
        }
        struct.setTerrainIsSet(true);
      }
    }
  }

}
