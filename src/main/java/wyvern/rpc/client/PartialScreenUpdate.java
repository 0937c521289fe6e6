/*
 * Holds one partial screen update: a list of object records, an optional set of tile positions and
 * an optional list of lights, and moves it over Thrift protocols. A field counts as set exactly
 * when its reference is non-null, so the accessors, equals, hashCode, compareTo and both encoders
 * all decide presence by null checks. read and write pick an encoder from the protocol: a
 * field-tagged one that skips unknown fields, or a compact tuple one led by a three-bit presence
 * mask. Java serialization goes through the compact protocol, and the copy constructor rebuilds
 * every collection with copied elements.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.SetMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class PartialScreenUpdate implements TBase<PartialScreenUpdate, PartialScreenUpdate._Fields>, Serializable, Cloneable, Comparable<PartialScreenUpdate> {
  /**
   * Struct name handed to writeStructBegin by the standard encoder.
   */
  private static final TStruct STRUCT_DESC = new TStruct("PartialScreenUpdate");

  /**
   * Ids and wire types here must match the _Fields ids and the case labels in the standard reader;
   * changing an id breaks decoding of data from peers that still use the old id.
   */
  private static final TField OBJECTS_FIELD_DESC = new TField("objects", TType.LIST, (short)1);
  private static final TField EXTRA_INVAL_REGIONS_FIELD_DESC = new TField("extraInvalRegions", TType.SET, (short)2);
  private static final TField LIGHTS_FIELD_DESC = new TField("lights", TType.LIST, (short)3);

  /**
   * scheme() picks one of these two factories per call, and each getScheme call returns a new
   * encoder instance.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new PartialScreenUpdateStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new PartialScreenUpdateTupleSchemeFactory();

  /**
   * The two fields marked OPTIONAL in metaDataMap; objects uses the DEFAULT requirement instead.
   */
  private static final _Fields[] optionals = {_Fields.EXTRA_INVAL_REGIONS, _Fields.LIGHTS};

  /**
   * Null means unset; toString prints this field even when null, while the tuple encoder still
   * treats it as optional bit 0.
   */
  public List<ObjectRecord> objects;
  /**
   * Reads and addToExtraInvalRegions build a HashSet, so duplicates collapse by TilePosition
   * equality and write order follows the set's iteration order.
   */
  public Set<TilePosition> extraInvalRegions; // optional
  public List<Light> lights; // optional

  // 该枚举取自字段数据，并且可以使用_Fields.*来通过其名称查找字段
  public enum _Fields implements TFieldIdEnum {
    OBJECTS((short)1, "objects"),
    EXTRA_INVAL_REGIONS((short)2, "extraInvalRegions"),
    LIGHTS((short)3, "lights");

    /**
     * Filled once in the static block below, keyed by wire name, so findByName succeeds only for
     * the exact names "objects", "extraInvalRegions" and "lights".
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * 按 Thrift ID 查找字段，未找到则返回 null
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1, 2 and 3 are the wire ids; anything else, including ids from newer peers, yields
      // null so callers can skip it.
      switch(fieldId) {
        case 1: // OBJECTS
          return OBJECTS;
        case 2: // EXTRA_INVAL_REGIONS
          return EXTRA_INVAL_REGIONS;
        case 3: // LIGHTS
          return LIGHTS;
        default:
          return null;
      }
    }

    /**
     * 按 Thrift ID 查找字段，如果未找到则抛出异常。
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, but an unknown id becomes an IllegalArgumentException
      // instead of null.
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * 按名称查找字段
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

    @Override
    public short getThriftFieldId() {
      return _thriftId;
    }

    @Override
    public String getFieldName() {
      return _fieldName;
    }
  }

  // 获取序列化，反序列化的字段的元数据
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keyed by _Fields keeps entries in id order; the map is then made read-only and
    // registered under this class so Thrift utilities can find the metadata by class.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.OBJECTS, new FieldMetaData("objects", TFieldRequirementType.DEFAULT,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, ObjectRecord.class))));
    tmpMap.put(_Fields.EXTRA_INVAL_REGIONS, new FieldMetaData("extraInvalRegions", TFieldRequirementType.OPTIONAL,
        new SetMetaData(TType.SET,
            new StructMetaData(TType.STRUCT, TilePosition.class))));
    tmpMap.put(_Fields.LIGHTS, new FieldMetaData("lights", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, Light.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(PartialScreenUpdate.class, metaDataMap);
  }

  /**
   * Leaves all three fields null, so a new instance has nothing set.
   */
  public PartialScreenUpdate() {
  }

  /**
   * Stores the caller's list reference as-is; later changes to that list show up in this struct.
   */
  public PartialScreenUpdate(
    List<ObjectRecord> objects)
  {
    this();
    this.objects = objects;
  }

  /**
   * Deep copy.
   */
  public PartialScreenUpdate(PartialScreenUpdate other) {
    // Unset fields stay null in the copy; set ones get a new collection whose elements come from
    // each element type's copy constructor, so the copy shares no element objects with the source.
    if (other.isSetObjects()) {
      List<ObjectRecord> __this__objects = new ArrayList<ObjectRecord>(other.objects.size());
      for (ObjectRecord other_element : other.objects) {
        __this__objects.add(new ObjectRecord(other_element));
      }
      this.objects = __this__objects;
    }
    if (other.isSetExtraInvalRegions()) {
      // The source size is used as initial capacity.
      Set<TilePosition> __this__extraInvalRegions = new HashSet<TilePosition>(other.extraInvalRegions.size());
      for (TilePosition other_element : other.extraInvalRegions) {
        __this__extraInvalRegions.add(new TilePosition(other_element));
      }
      this.extraInvalRegions = __this__extraInvalRegions;
    }
    if (other.isSetLights()) {
      List<Light> __this__lights = new ArrayList<Light>(other.lights.size());
      for (Light other_element : other.lights) {
        __this__lights.add(new Light(other_element));
      }
      this.lights = __this__lights;
    }
  }

  @Override
  public PartialScreenUpdate deepCopy() {
    return new PartialScreenUpdate(this);
  }

  @Override
  public void clear() {
    // Returns every field to the unset state, the same state the no-arg constructor gives.
    this.objects = null;
    this.extraInvalRegions = null;
    this.lights = null;
  }

  /**
   * Returns 0 both when unset and when empty, so use isSetObjects to tell them apart.
   */
  public int getObjectsSize() {
    return (this.objects == null) ? 0 : this.objects.size();
  }

  public Iterator<ObjectRecord> getObjectsIterator() {
    // Returns null rather than an empty iterator when unset; callers must check for null before
    // iterating.
    return (this.objects == null) ? null : this.objects.iterator();
  }

  /**
   * Creates the list lazily on first add, which also makes the field count as set.
   */
  public void addToObjects(ObjectRecord elem) {
    if (this.objects == null) {
      this.objects = new ArrayList<ObjectRecord>();
    }
    this.objects.add(elem);
  }

  public List<ObjectRecord> getObjects() {
    return this.objects;
  }

  /**
   * Stores the reference without copying and returns this for chaining; passing null unsets the
   * field.
   */
  public PartialScreenUpdate setObjects(List<ObjectRecord> objects) {
    this.objects = objects;
    return this;
  }

  public void unsetObjects() {
    this.objects = null;
  }

  /** Returns true if field objects is set (has been assigned a value) and false otherwise */
  public boolean isSetObjects() {
    return this.objects != null;
  }

  /**
   * Passing true does nothing, because presence comes only from a non-null reference; the readers
   * therefore assign the collection before calling this.
   */
  public void setObjectsIsSet(boolean value) {
    if (!value) {
      this.objects = null;
    }
  }

  public int getExtraInvalRegionsSize() {
    return (this.extraInvalRegions == null) ? 0 : this.extraInvalRegions.size();
  }

  public Iterator<TilePosition> getExtraInvalRegionsIterator() {
    return (this.extraInvalRegions == null) ? null : this.extraInvalRegions.iterator();
  }

  /**
   * Lazily creates a HashSet; adding a position equal to one already present leaves the set
   * unchanged.
   */
  public void addToExtraInvalRegions(TilePosition elem) {
    if (this.extraInvalRegions == null) {
      this.extraInvalRegions = new HashSet<TilePosition>();
    }
    this.extraInvalRegions.add(elem);
  }

  public Set<TilePosition> getExtraInvalRegions() {
    return this.extraInvalRegions;
  }

  public PartialScreenUpdate setExtraInvalRegions(Set<TilePosition> extraInvalRegions) {
    this.extraInvalRegions = extraInvalRegions;
    return this;
  }

  public void unsetExtraInvalRegions() {
    this.extraInvalRegions = null;
  }

  /** Returns true if field extraInvalRegions is set (has been assigned a value) and false otherwise */
  public boolean isSetExtraInvalRegions() {
    return this.extraInvalRegions != null;
  }

  public void setExtraInvalRegionsIsSet(boolean value) {
    if (!value) {
      this.extraInvalRegions = null;
    }
  }

  public int getLightsSize() {
    return (this.lights == null) ? 0 : this.lights.size();
  }

  public Iterator<Light> getLightsIterator() {
    return (this.lights == null) ? null : this.lights.iterator();
  }

  /**
   * Lazily creates an ArrayList, so lights keep insertion order and duplicates are kept.
   */
  public void addToLights(Light elem) {
    if (this.lights == null) {
      this.lights = new ArrayList<Light>();
    }
    this.lights.add(elem);
  }

  public List<Light> getLights() {
    return this.lights;
  }

  public PartialScreenUpdate setLights(List<Light> lights) {
    this.lights = lights;
    return this;
  }

  public void unsetLights() {
    this.lights = null;
  }

  /** Returns true if field lights is set (has been assigned a value) and false otherwise */
  public boolean isSetLights() {
    return this.lights != null;
  }

  public void setLightsIsSet(boolean value) {
    if (!value) {
      this.lights = null;
    }
  }

  @Override
  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field; otherwise the cast checks only the collection type, and wrong
    // element types surface later when the elements are used.
    switch (field) {
    case OBJECTS:
      if (value == null) {
        unsetObjects();
      } else {
        setObjects((List<ObjectRecord>)value);
      }
      break;

    case EXTRA_INVAL_REGIONS:
      if (value == null) {
        unsetExtraInvalRegions();
      } else {
        setExtraInvalRegions((Set<TilePosition>)value);
      }
      break;

    case LIGHTS:
      if (value == null) {
        unsetLights();
      } else {
        setLights((List<Light>)value);
      }
      break;

    }
  }

  @Override
  public Object getFieldValue(_Fields field) {
    // A null field makes the switch throw NullPointerException before the final throw is reached.
    switch (field) {
    case OBJECTS:
      return getObjects();

    case EXTRA_INVAL_REGIONS:
      return getExtraInvalRegions();

    case LIGHTS:
      return getLights();

    }
    throw new IllegalStateException();
  }

  /** 返回指定字段是否已设置；字段为 null 时抛出 IllegalArgumentException */
  @Override
  public boolean isSet(_Fields field) {
    // Null is rejected explicitly here, unlike getFieldValue, where the switch itself fails on
    // null.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case OBJECTS:
      return isSetObjects();
    case EXTRA_INVAL_REGIONS:
      return isSetExtraInvalRegions();
    case LIGHTS:
      return isSetLights();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof PartialScreenUpdate)
      return this.equals((PartialScreenUpdate)that);
    return false;
  }

  public boolean equals(PartialScreenUpdate that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // For each field: both unset counts as equal, exactly one set makes the structs unequal, and
    // both set defers to the collection's equals, which depends on order for the lists but not for
    // the set.
    boolean this_present_objects = true && this.isSetObjects();
    boolean that_present_objects = true && that.isSetObjects();
    if (this_present_objects || that_present_objects) {
      if (!(this_present_objects && that_present_objects))
        return false;
      if (!this.objects.equals(that.objects))
        return false;
    }

    boolean this_present_extraInvalRegions = true && this.isSetExtraInvalRegions();
    boolean that_present_extraInvalRegions = true && that.isSetExtraInvalRegions();
    if (this_present_extraInvalRegions || that_present_extraInvalRegions) {
      if (!(this_present_extraInvalRegions && that_present_extraInvalRegions))
        return false;
      if (!this.extraInvalRegions.equals(that.extraInvalRegions))
        return false;
    }

    boolean this_present_lights = true && this.isSetLights();
    boolean that_present_lights = true && that.isSetLights();
    if (this_present_lights || that_present_lights) {
      if (!(this_present_lights && that_present_lights))
        return false;
      if (!this.lights.equals(that.lights))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds a presence marker (131071 if set, 524287 if not) and then, when set, the
    // collection hash, with 8191 as multiplier and int overflow wrapping. With objects an empty
    // list: 1*8191+131071 = 139262, then 139262*8191+1 = 1140695043, since an empty list hashes to
    // 1.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetObjects()) ? 131071 : 524287);
    if (isSetObjects())
      hashCode = hashCode * 8191 + objects.hashCode();

    hashCode = hashCode * 8191 + ((isSetExtraInvalRegions()) ? 131071 : 524287);
    if (isSetExtraInvalRegions())
      hashCode = hashCode * 8191 + extraInvalRegions.hashCode();

    hashCode = hashCode * 8191 + ((isSetLights()) ? 131071 : 524287);
    if (isSetLights())
      hashCode = hashCode * 8191 + lights.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(PartialScreenUpdate other) {
    // Instances of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order and the first non-zero result wins; within a field an unset
    // value sorts before a set one, because false orders below true.
    lastComparison = Boolean.valueOf(isSetObjects()).compareTo(other.isSetObjects());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetObjects()) {
      lastComparison = TBaseHelper.compareTo(this.objects, other.objects);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExtraInvalRegions()).compareTo(other.isSetExtraInvalRegions());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExtraInvalRegions()) {
      lastComparison = TBaseHelper.compareTo(this.extraInvalRegions, other.extraInvalRegions);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLights()).compareTo(other.isSetLights());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLights()) {
      lastComparison = TBaseHelper.compareTo(this.lights, other.lights);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    // Decoding mode is chosen by scheme() from the protocol, so the same object can be read with
    // either encoding.
    scheme(iprot).read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Encoding mode is chosen the same way as in read, so the reader must use a protocol of the
    // same kind as the writer.
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("PartialScreenUpdate(");

    sb.append("objects:");
    if (this.objects == null) {
      sb.append("null");
    } else {
      sb.append(this.objects);
    }
    if (isSetExtraInvalRegions()) {
      sb.append(", ");
      sb.append("extraInvalRegions:");
      if (this.extraInvalRegions == null) {
        sb.append("null");
      } else {
        sb.append(this.extraInvalRegions);
      }
    }
    if (isSetLights()) {
      sb.append(", ");
      sb.append("lights:");
      if (this.lights == null) {
        sb.append("null");
      } else {
        sb.append(this.lights);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks, so any mix of set and unset fields passes, including objects left null.
   */
  public void validate() throws TException {
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      // Java serialization writes the struct as compact protocol bytes on the stream; a TException
      // is wrapped in IOException because the method can only throw IOException.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Fields start at null when the object is deserialized, and read assigns only the fields
      // present in the stream, so absent ones stay unset.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  // 标准协议使用 StandardScheme，其余一律使用 TupleScheme
  private static <S extends IScheme> S scheme(TProtocol proto) {
    // The protocol reports which encoder class it expects; only StandardScheme gets the
    // field-tagged encoder, and every other value, including TupleScheme, gets the tuple encoder.
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class PartialScreenUpdateStandardSchemeFactory implements SchemeFactory {
    @Override
    public PartialScreenUpdateStandardScheme getScheme() {
      return new PartialScreenUpdateStandardScheme();
    }
  }

  /**
   * Field-tagged encoding: each present field is written with its id and wire type, so readers can
   * skip ids or types they do not expect.
   */
  private static class PartialScreenUpdateStandardScheme extends StandardScheme<PartialScreenUpdate> {

    @Override
    public void read(TProtocol iprot, PartialScreenUpdate struct) throws TException {
      TField schemeField;
      // Reads field headers until STOP; fields missing from the input are not cleared, so reading
      // into a reused struct keeps its earlier values for those fields.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // OBJECTS
            // A field whose wire type is not LIST is skipped whole rather than rejected, leaving
            // objects unchanged.
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                // The element count from the list header sets the initial capacity; each element
                // is then decoded in place by ObjectRecord.read.
                struct.objects = new ArrayList<ObjectRecord>(list.size);
                ObjectRecord record;
                for (int i = 0; i < list.size; ++i)
                {
                  record = new ObjectRecord();
                  record.read(iprot);
                  struct.objects.add(record);
                }
                iprot.readListEnd();
              }
              struct.setObjectsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // EXTRA_INVAL_REGIONS
            if (schemeField.type == TType.SET) {
              {
                TSet set = iprot.readSetBegin();
                // Capacity is twice the count so the fill does not trigger a resize; for example
                // 10 positions give capacity 20, whose 0.75 load threshold of 15 stays above 10.
                struct.extraInvalRegions = new HashSet<TilePosition>(2*set.size);
                TilePosition position;
                for (int i = 0; i < set.size; ++i)
                {
                  position = new TilePosition();
                  position.read(iprot);
                  struct.extraInvalRegions.add(position);
                }
                iprot.readSetEnd();
              }
              struct.setExtraInvalRegionsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // LIGHTS
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                struct.lights = new ArrayList<Light>(list.size);
                Light light;
                for (int i = 0; i < list.size; ++i)
                {
                  light = new Light();
                  light.read(iprot);
                  struct.lights.add(light);
                }
                iprot.readListEnd();
              }
              struct.setLightsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown field ids are skipped by their wire type, which lets data from peers with
            // extra fields still decode.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after the whole struct is read; since validate checks nothing, partial input is
      // accepted.
      struct.validate();
    }

    @Override
    public void write(TProtocol oprot, PartialScreenUpdate struct) throws TException {
      // Writes only non-null fields, each as a field header, a collection header with element type
      // STRUCT and the count, then the elements; objects is left out when null even though it is
      // not optional.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.objects != null) {
        oprot.writeFieldBegin(OBJECTS_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.STRUCT, struct.objects.size()));
          for (ObjectRecord record : struct.objects)
          {
            record.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.extraInvalRegions != null) {
        if (struct.isSetExtraInvalRegions()) {
          oprot.writeFieldBegin(EXTRA_INVAL_REGIONS_FIELD_DESC);
          {
            oprot.writeSetBegin(new TSet(TType.STRUCT, struct.extraInvalRegions.size()));
            for (TilePosition position : struct.extraInvalRegions)
            {
              position.write(oprot);
            }
            oprot.writeSetEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.lights != null) {
        if (struct.isSetLights()) {
          oprot.writeFieldBegin(LIGHTS_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.lights.size()));
            for (Light light : struct.lights)
            {
              light.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the field loop in the standard reader.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class PartialScreenUpdateTupleSchemeFactory implements SchemeFactory {
    @Override
    public PartialScreenUpdateTupleScheme getScheme() {
      return new PartialScreenUpdateTupleScheme();
    }
  }

  /**
   * Tuple encoding: a three-bit presence mask, then each present collection as an i32 count and
   * its elements, in the fixed order objects, regions, lights. It carries no field ids, so both
   * sides must agree on order and bit positions, and unknown fields cannot be skipped.
   */
  private static class PartialScreenUpdateTupleScheme extends TupleScheme<PartialScreenUpdate> {

    @Override
    public void write(TProtocol prot, PartialScreenUpdate struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for field id i+1; for example, objects and lights set with regions null sets
      // bits 0 and 2.
      BitSet optionals = new BitSet();
      if (struct.isSetObjects()) {
        optionals.set(0);
      }
      if (struct.isSetExtraInvalRegions()) {
        optionals.set(1);
      }
      if (struct.isSetLights()) {
        optionals.set(2);
      }
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetObjects()) {
        {
          // Only the count precedes the elements; no element type is written, since both sides
          // take it to be a struct.
          oprot.writeI32(struct.objects.size());
          for (ObjectRecord record : struct.objects)
          {
            record.write(oprot);
          }
        }
      }
      if (struct.isSetExtraInvalRegions()) {
        {
          oprot.writeI32(struct.extraInvalRegions.size());
          for (TilePosition position : struct.extraInvalRegions)
          {
            position.write(oprot);
          }
        }
      }
      if (struct.isSetLights()) {
        {
          oprot.writeI32(struct.lights.size());
          for (Light light : struct.lights)
          {
            light.write(oprot);
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, PartialScreenUpdate struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads exactly three bits to match writeBitSet(optionals, 3), then decodes the present
      // collections in the same order the writer used.
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        {
          // The TList is built locally only to carry the count read from the stream.
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.objects = new ArrayList<ObjectRecord>(list.size);
          ObjectRecord record;
          for (int i = 0; i < list.size; ++i)
          {
            record = new ObjectRecord();
            record.read(iprot);
            struct.objects.add(record);
          }
        }
        struct.setObjectsIsSet(true);
      }
      if (incoming.get(1)) {
        {
          TSet set = new TSet(TType.STRUCT, iprot.readI32());
          // Same doubled capacity as in the standard reader, so filling the set does not trigger a
          // resize.
          struct.extraInvalRegions = new HashSet<TilePosition>(2*set.size);
          TilePosition position;
          for (int i = 0; i < set.size; ++i)
          {
            position = new TilePosition();
            position.read(iprot);
            struct.extraInvalRegions.add(position);
          }
        }
        struct.setExtraInvalRegionsIsSet(true);
      }
      if (incoming.get(2)) {
        {
          // Lights are read last, matching the writer's order; reading them earlier would take
          // bytes belonging to other fields.
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.lights = new ArrayList<Light>(list.size);
          Light light;
          for (int i = 0; i < list.size; ++i)
          {
            light = new Light();
            light.read(iprot);
            struct.lights.add(light);
          }
        }
        struct.setLightsIsSet(true);
      }
    }
  }

}
