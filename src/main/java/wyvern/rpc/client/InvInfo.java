/*
 * Holds one inventory entry (a display enum, an item id, a name, a list of command strings and an
 * optional bag id) and converts it to and from Thrift wire formats. The read and write methods
 * pick a scheme from the protocol in use: a standard scheme that tags each field, or a tuple
 * scheme that writes a presence bitset first. Both schemes fill or drain the public fields
 * directly. Whether the two int fields are set is kept in a shared bit field, while the object
 * fields count as set when they are non-null. Java serialization goes through the Thrift compact
 * protocol, so the serialized form is the Thrift encoding.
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

/**
 * Implements TBase so generic Thrift code can read, write, copy and inspect it through _Fields;
 * its ordering compares the fields one by one in id order, as compareTo shows.
 */
public class InvInfo implements TBase<InvInfo, InvInfo._Fields>, Serializable, Cloneable, Comparable<InvInfo> {

    /**
     * Struct descriptor handed to writeStructBegin by the standard scheme.
     */
    private static final TStruct STRUCT_DESC = new TStruct("InvInfo");

    /**
     * The TType after the name is the Thrift wire type and the
     * short is the field id. Both must match the peer's definition, or the reader skips the field.
     */
    private static final TField DISPLAY_FIELD_DESC = new TField("display", TType.I32, (short)1);
    private static final TField ITEM_ID_FIELD_DESC = new TField("itemId", TType.I32, (short)2);
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)3);
    private static final TField COMMANDS_FIELD_DESC = new TField("commands", TType.LIST, (short)4);
    private static final TField BAG_ID_FIELD_DESC = new TField("bagId", TType.I32, (short)5);
    /**
     * There is one factory per scheme, and scheme() chooses between them on every read and write;
     * each getScheme call returns a new scheme object.
     */
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new InvInfoStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new InvInfoTupleSchemeFactory();

    /**
     * display, name and commands count as set exactly when non-null; there is no separate flag for
     * them.
     */
    public InvDisplay display;
    /**
     * Primitive ints cannot be null, so whether itemId and bagId are set lives in
     * __isset_bitfield; the schemes assign these fields directly and then call the matching
     * set...IsSet(true).
     */
    public int itemId;
    public String name;
    public List<String> commands;
    public int bagId;

    /**
     * Bit 0 marks itemId as set and bit 1 marks bagId, per the two ids below; the copy constructor
     * copies the whole byte and readObject clears it to 0.
     */
    private byte __isset_bitfield = 0;
    private static final int __ITEMID_ISSET_ID = 0;
    private static final int __BAGID_ISSET_ID = 1;
    private static final _Fields optionals[] = {_Fields.BAG_ID};
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * Maps each field to its Thrift id and name; ids 1 to 5 must match the TField descriptors
     * above and the cases in the standard scheme's read switch.
     */
    public enum _Fields implements TFieldIdEnum {
        DISPLAY((short)1, "display"),
        ITEM_ID((short)2, "itemId"),
        NAME((short)3, "name"),
        COMMANDS((short)4, "commands"),
        BAG_ID((short)5, "bagId");

        /**
         * Filled once in the static block from every constant, so findByName returns null for any
         * name other than the five listed.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
        static {
            for (_Fields field: EnumSet.allOf(_Fields.class))
                byName.put(field.getFieldName(), field);
        }

        /**
         * Returns null for any id other than 1 to 5, and fieldForId passes that null on; callers
         * that need a hard failure use findByThriftIdOrThrow.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return DISPLAY;
                case 2:
                    return ITEM_ID;
                case 3:
                    return NAME;
                case 4:
                    return COMMANDS;
                case 5:
                    return BAG_ID;
                default:
                    return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            final _Fields field = findByThriftId(fieldId);
            if (field == null)
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return field;
        }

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

    static {
        // The requirement is DEFAULT for every field but bagId, the only OPTIONAL one.
        // Registering the map lets Thrift's reflection helpers find this struct's metadata.
        Map<_Fields, FieldMetaData> metaData = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        metaData.put(_Fields.DISPLAY, new FieldMetaData("display", TFieldRequirementType.DEFAULT,
                new EnumMetaData(TType.ENUM, InvDisplay.class)));
        metaData.put(_Fields.ITEM_ID, new FieldMetaData("itemId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I32)));
        metaData.put(_Fields.NAME, new FieldMetaData("name", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        metaData.put(_Fields.COMMANDS, new FieldMetaData("commands", TFieldRequirementType.DEFAULT,
                new ListMetaData(TType.LIST, new FieldValueMetaData(TType.STRING))));
        metaData.put(_Fields.BAG_ID, new FieldMetaData("bagId", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.I32)));
        metaDataMap = Collections.unmodifiableMap(metaData);
        FieldMetaData.addStructMetaDataMap(InvInfo.class, metaDataMap);
    }

    /**
     * Leaves every object field null and both presence bits clear, which is the state the schemes
     * fill in when reading.
     */
    public InvInfo() {
    }

    /**
     * Marks itemId as set but leaves bagId unset, so a struct built here writes no bagId in either
     * scheme until setBagId is called.
     */
    public InvInfo(InvDisplay display, int itemId, String name, List<String> commands) {
        this();
        this.display = display;
        this.itemId = itemId;
        setItemIdIsSet(true);
        this.name = name;
        this.commands = commands;
    }

    /**
     * Copies the presence bits first, then each field. display and name are shared by reference,
     * which is harmless for an enum and a String. commands gets a new ArrayList holding the same
     * strings, so adding to one struct's list does not change the other's.
     */
    public InvInfo(InvInfo other) {
        __isset_bitfield = other.__isset_bitfield;
        if (other.isSetDisplay())
            this.display = other.display;
        this.itemId = other.itemId;
        if (other.isSetName())
            this.name = other.name;
        if (other.isSetCommands()) {
            List<String> __this__commands = new ArrayList<String>();
            for (String other_element: other.commands) {
                __this__commands.add(other_element);
            }
            this.commands = __this__commands;
        }
        this.bagId = other.bagId;
    }

    /**
     * Same result as the copy constructor: the commands list is new, but its elements are shared.
     */
    public InvInfo deepCopy() {
        return new InvInfo(this);
    }

    /**
     * Returns the struct to the state the no-argument constructor gives: null objects, zero ints
     * and both presence bits cleared.
     */
    public void clear() {
        this.display = null;
        setItemIdIsSet(false);
        this.itemId = 0;
        this.name = null;
        this.commands = null;
        setBagIdIsSet(false);
        this.bagId = 0;
    }

    public InvDisplay getDisplay() {
        return this.display;
    }

    /**
     * Returns this so setters can be chained, as in new InvInfo().setName(n).setItemId(7).
     */
    public InvInfo setDisplay(InvDisplay display) {
        this.display = display;
        return this;
    }

    public void unsetDisplay() {
        this.display = null;
    }

    public boolean isSetDisplay() {
        return this.display != null;
    }

    /**
     * Passing true has no effect, because display counts as set only when non-null; the schemes
     * call this with true right after assigning the field.
     */
    public void setDisplayIsSet(boolean value) {
        if (!value)
            this.display = null;
    }

    public int getItemId() {
        return this.itemId;
    }

    /**
     * Sets the value and the presence bit together, which is what makes isSetItemId report true;
     * unsetItemId clears only the bit and leaves the old value in place.
     */
    public InvInfo setItemId(int itemId) {
        this.itemId = itemId;
        setItemIdIsSet(true);
        return this;
    }

    public void unsetItemId() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ITEMID_ISSET_ID);
    }

    public boolean isSetItemId() {
        return EncodingUtils.testBit(__isset_bitfield, __ITEMID_ISSET_ID);
    }

    /**
     * EncodingUtils.setBit sets or clears bit 0 of the byte; for example, with only bagId set the
     * byte is 2, and setting itemId makes it 3.
     */
    public void setItemIdIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ITEMID_ISSET_ID, value);
    }

    public String getName() {
        return this.name;
    }

    public InvInfo setName(String name) {
        this.name = name;
        return this;
    }

    public void unsetName() {
        this.name = null;
    }

    public boolean isSetName() {
        return this.name != null;
    }

    /**
     * Same rule as setDisplayIsSet: only false has an effect, and it does so by nulling the field.
     */
    public void setNameIsSet(boolean value) {
        if (!value)
            this.name = null;
    }

    /**
     * Treats a null list as empty, unlike getCommandsIterator below, which returns null in that
     * case.
     */
    public int getCommandsSize() {
        return this.commands == null ? 0 : this.commands.size();
    }

    public Iterator<String> getCommandsIterator() {
        return this.commands == null ? null : this.commands.iterator();
    }

    /**
     * Creates the list on first use, so a struct with no commands ends up with a one-element list
     * and isSetCommands becomes true.
     */
    public void addToCommands(String elem) {
        if (this.commands == null)
            this.commands = new ArrayList<String>();
        this.commands.add(elem);
    }

    public List<String> getCommands() {
        return this.commands;
    }

    public InvInfo setCommands(List<String> commands) {
        this.commands = commands;
        return this;
    }

    public void unsetCommands() {
        this.commands = null;
    }

    public boolean isSetCommands() {
        return this.commands != null;
    }

    /**
     * Only false has an effect; true leaves a null list null, so isSetCommands stays false.
     */
    public void setCommandsIsSet(boolean value) {
        if (!value)
            this.commands = null;
    }

    public int getBagId() {
        return this.bagId;
    }

    public InvInfo setBagId(int bagId) {
        this.bagId = bagId;
        setBagIdIsSet(true);
        return this;
    }

    /**
     * Clears only the presence bit; bagId keeps its last value, but neither scheme writes it while
     * the bit is clear.
     */
    public void unsetBagId() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BAGID_ISSET_ID);
    }

    public boolean isSetBagId() {
        return EncodingUtils.testBit(__isset_bitfield, __BAGID_ISSET_ID);
    }

    public void setBagIdIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BAGID_ISSET_ID, value);
    }

    /**
     * Generic setter used by reflective Thrift code. A null value unsets the field; otherwise the
     * value is cast to the field's type. ITEM_ID and BAG_ID therefore need an Integer, and a value
     * of the wrong type fails with ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case DISPLAY:
                if (value == null)
                    unsetDisplay();
                else
                    setDisplay((InvDisplay)value);
                break;
            case ITEM_ID:
                if (value == null)
                    unsetItemId();
                else
                    setItemId((Integer)value);
                break;
            case NAME:
                if (value == null)
                    unsetName();
                else
                    setName((String)value);
                break;
            case COMMANDS:
                if (value == null)
                    unsetCommands();
                else
                    setCommands((List<String>)value);
                break;
            case BAG_ID:
                if (value == null)
                    unsetBagId();
                else
                    setBagId((Integer)value);
                break;
        }
    }

    /**
     * Returns the ints boxed as Integer whatever their presence bits say, so an unset itemId or
     * bagId reads as its stored value, which is 0 after clear.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case DISPLAY:
                return getDisplay();
            case ITEM_ID:
                return getItemId();
            case NAME:
                return getName();
            case COMMANDS:
                return getCommands();
            case BAG_ID:
                return getBagId();
        }
        throw new IllegalStateException();
    }

    /**
     * A null field is rejected with IllegalArgumentException before the switch is reached.
     */
    public boolean isSet(_Fields field) {
        if (field == null)
            throw new IllegalArgumentException();
        switch (field) {
            case DISPLAY:
                return isSetDisplay();
            case ITEM_ID:
                return isSetItemId();
            case NAME:
                return isSetName();
            case COMMANDS:
                return isSetCommands();
            case BAG_ID:
                return isSetBagId();
        }
        throw new IllegalStateException();
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof InvInfo)
            return this.equals((InvInfo)obj);
        return false;
    }

    /**
     * Compares the fields in id order. For display, name, commands and bagId, two absent values
     * match, and a value absent on one side only makes the structs differ. itemId is always
     * compared by value, whatever its presence bit says.
     */
    public boolean equals(InvInfo other) {
        if (other == null)
            return false;
        if (this == other)
            return true;
        boolean this_present_display = this.isSetDisplay();
        boolean other_present_display = other.isSetDisplay();
        if (this_present_display || other_present_display) {
            if (!(this_present_display && other_present_display))
                return false;
            if (!this.display.equals(other.display))
                return false;
        }
        boolean this_present_itemId = true;
        boolean other_present_itemId = true;
        if (this_present_itemId || other_present_itemId) {
            if (!(this_present_itemId && other_present_itemId))
                return false;
            if (this.itemId != other.itemId)
                return false;
        }
        boolean this_present_name = this.isSetName();
        boolean other_present_name = other.isSetName();
        if (this_present_name || other_present_name) {
            if (!(this_present_name && other_present_name))
                return false;
            if (!this.name.equals(other.name))
                return false;
        }
        boolean this_present_commands = this.isSetCommands();
        boolean other_present_commands = other.isSetCommands();
        if (this_present_commands || other_present_commands) {
            if (!(this_present_commands && other_present_commands))
                return false;
            if (!this.commands.equals(other.commands))
                return false;
        }
        boolean this_present_bagId = this.isSetBagId();
        boolean other_present_bagId = other.isSetBagId();
        if (this_present_bagId || other_present_bagId) {
            if (!(this_present_bagId && other_present_bagId))
                return false;
            if (this.bagId != other.bagId)
                return false;
        }
        return true;
    }

    public int hashCode() {
        int hashCode = 1;
        // display, name, commands and bagId each first mix in a marker, 131071 when set and 524287
        // when not, and then their value if set. For example, an unset display turns the starting
        // 1 into 1*8191+524287 = 532478. Later products wrap on int overflow. display contributes
        // its getValue() number, and itemId is added with no marker.
        hashCode = hashCode * 8191 + ((isSetDisplay()) ? 131071 : 524287);
        if (isSetDisplay())
            hashCode = hashCode * 8191 + this.display.getValue();
        hashCode = hashCode * 8191 + this.itemId;
        hashCode = hashCode * 8191 + ((isSetName()) ? 131071 : 524287);
        if (isSetName())
            hashCode = hashCode * 8191 + this.name.hashCode();
        hashCode = hashCode * 8191 + ((isSetCommands()) ? 131071 : 524287);
        if (isSetCommands())
            hashCode = hashCode * 8191 + this.commands.hashCode();
        hashCode = hashCode * 8191 + ((isSetBagId()) ? 131071 : 524287);
        if (isSetBagId())
            hashCode = hashCode * 8191 + this.bagId;
        return hashCode;
    }

    /**
     * When the classes differ, it orders by class name. Otherwise it goes field by field in id
     * order: an unset field sorts before a set one (false before true), and values are compared
     * only when both sides are set.
     */
    public int compareTo(InvInfo other) {
        if (!getClass().equals(other.getClass()))
            return getClass().getName().compareTo(other.getClass().getName());
        int lastComparison = 0;
        lastComparison = Boolean.valueOf(isSetDisplay()).compareTo(other.isSetDisplay());
        if (lastComparison != 0)
            return lastComparison;
        if (isSetDisplay()) {
            lastComparison = TBaseHelper.compareTo(this.display, other.display);
            if (lastComparison != 0)
                return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetItemId()).compareTo(other.isSetItemId());
        if (lastComparison != 0)
            return lastComparison;
        if (isSetItemId()) {
            lastComparison = TBaseHelper.compareTo(this.itemId, other.itemId);
            if (lastComparison != 0)
                return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetName()).compareTo(other.isSetName());
        if (lastComparison != 0)
            return lastComparison;
        if (isSetName()) {
            lastComparison = TBaseHelper.compareTo(this.name, other.name);
            if (lastComparison != 0)
                return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetCommands()).compareTo(other.isSetCommands());
        if (lastComparison != 0)
            return lastComparison;
        if (isSetCommands()) {
            lastComparison = TBaseHelper.compareTo(this.commands, other.commands);
            if (lastComparison != 0)
                return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetBagId()).compareTo(other.isSetBagId());
        if (lastComparison != 0)
            return lastComparison;
        if (isSetBagId()) {
            lastComparison = TBaseHelper.compareTo(this.bagId, other.bagId);
            if (lastComparison != 0)
                return lastComparison;
        }
        return 0;
    }

    /**
     * Returns null for unknown ids, as findByThriftId does.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Hands off to the scheme that matches the protocol; reading does not clear the struct first,
     * so fields missing from the input keep their earlier values.
     */
    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("InvInfo(");
        sb.append("display:");
        if (this.display == null) {
            sb.append("null");
        } else {
            sb.append(this.display);
        }
        sb.append(", ");
        sb.append("itemId:");
        sb.append(this.itemId);
        sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        sb.append(", ");
        sb.append("commands:");
        if (this.commands == null) {
            sb.append("null");
        } else {
            sb.append(this.commands);
        }
        if (isSetBagId()) {
            sb.append(", ");
            sb.append("bagId:");
            sb.append(this.bagId);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * No field is required, so there is nothing to check; both schemes still call it, before
     * writing and after reading.
     */
    public void validate() throws TException {}

    /**
     * Java serialization writes the Thrift compact encoding into the object stream, and any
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
     * Java deserialization does not run this class's constructors or field initializers, so the
     * presence bits are cleared explicitly before the compact-protocol read sets them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.__isset_bitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * A protocol whose scheme class is StandardScheme gets the tagged-field encoding; any other
     * protocol, such as TTupleProtocol, gets the tuple encoding.
     */
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    private static class InvInfoStandardSchemeFactory implements SchemeFactory {
        private InvInfoStandardSchemeFactory() {
        }

        public InvInfo.InvInfoStandardScheme getScheme() {
            return new InvInfo.InvInfoStandardScheme();
        }
    }

    /**
     * In the tagged-field encoding each field carries its id and type, so a reader can skip ids it
     * does not know, and fields may arrive in any order.
     */
    private static class InvInfoStandardScheme extends StandardScheme<InvInfo> {
        public void read(TProtocol iprot, InvInfo struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                // After the last field, readFieldBegin returns a field of type STOP, which ends
                // the loop.
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP)
                    break;
                // A known id with an unexpected wire type is skipped rather than read, so the
                // struct keeps its previous value for that field; the default case skips unknown
                // ids the same way.
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == TType.I32) {
                            // InvDisplay.findByValue maps the I32 wire value to the enum constant.
                            struct.display = InvDisplay.findByValue(iprot.readI32());
                            struct.setDisplayIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 2:
                        if (schemeField.type == TType.I32) {
                            struct.itemId = iprot.readI32();
                            struct.setItemIdIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 3:
                        if (schemeField.type == TType.STRING) {
                            struct.name = iprot.readString();
                            struct.setNameIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 4:
                        if (schemeField.type == TType.LIST) {
                            TList list = iprot.readListBegin();
                            // The list is sized from the count in the list header, then filled
                            // with exactly that many strings before readListEnd.
                            struct.commands = new ArrayList<String>(list.size);
                            for (int i = 0; i < list.size; i++) {
                                String elem;
                                elem = iprot.readString();
                                struct.commands.add(elem);
                            }
                            iprot.readListEnd();
                            struct.setCommandsIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case 5:
                        if (schemeField.type == TType.I32) {
                            struct.bagId = iprot.readI32();
                            struct.setBagIdIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            struct.validate();
        }

        public void write(TProtocol oprot, InvInfo struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(InvInfo.STRUCT_DESC);
            // display, name and commands are written only when non-null; itemId is written every
            // time, even with its presence bit clear; bagId is written only when its bit is set.
            if (struct.display != null) {
                oprot.writeFieldBegin(InvInfo.DISPLAY_FIELD_DESC);
                oprot.writeI32(struct.display.getValue());
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(InvInfo.ITEM_ID_FIELD_DESC);
            oprot.writeI32(struct.itemId);
            oprot.writeFieldEnd();
            if (struct.name != null) {
                oprot.writeFieldBegin(InvInfo.NAME_FIELD_DESC);
                oprot.writeString(struct.name);
                oprot.writeFieldEnd();
            }
            if (struct.commands != null) {
                oprot.writeFieldBegin(InvInfo.COMMANDS_FIELD_DESC);
                // The element type STRING marks a list of strings. The reader expects that element
                // type when it reads the list.
                oprot.writeListBegin(new TList(TType.STRING, struct.commands.size()));
                for (String command : struct.commands)
                    oprot.writeString(command);
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // The test is on the presence bit, not the value, so a bagId of 0 set through setBagId
            // is still written.
            if (struct.isSetBagId()) {
                oprot.writeFieldBegin(InvInfo.BAG_ID_FIELD_DESC);
                oprot.writeI32(struct.bagId);
                oprot.writeFieldEnd();
            }
            // The stop marker ends the struct; the reader's loop relies on it to stop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class InvInfoTupleSchemeFactory implements SchemeFactory {
        private InvInfoTupleSchemeFactory() {
        }

        public InvInfo.InvInfoTupleScheme getScheme() {
            return new InvInfo.InvInfoTupleScheme();
        }
    }

    /**
     * Positional encoding: a 5-bit presence set, then only the values that are present, in field
     * order, with no ids or types. Both sides must agree on the field order and the field count.
     */
    private static class InvInfoTupleScheme extends TupleScheme<InvInfo> {
        public void write(TProtocol prot, InvInfo struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            // Bit i is set when field i+1 is present. For example, a struct from the four-argument
            // constructor with non-null values gets bits 0 to 3, and its values follow as I32,
            // I32, string, list.
            BitSet optionals = new BitSet();
            if (struct.isSetDisplay())
                optionals.set(0);
            if (struct.isSetItemId())
                optionals.set(1);
            if (struct.isSetName())
                optionals.set(2);
            if (struct.isSetCommands())
                optionals.set(3);
            if (struct.isSetBagId())
                optionals.set(4);
            oprot.writeBitSet(optionals, 5);
            if (struct.isSetDisplay())
                oprot.writeI32(struct.display.getValue());
            if (struct.isSetItemId())
                oprot.writeI32(struct.itemId);
            if (struct.isSetName())
                oprot.writeString(struct.name);
            if (struct.isSetCommands()) {
                // A list is encoded as an I32 count followed by that many strings, with no
                // element-type header.
                oprot.writeI32(struct.commands.size());
                for (String command : struct.commands)
                    oprot.writeString(command);
            }
            if (struct.isSetBagId())
                oprot.writeI32(struct.bagId);
        }

        /**
         * Reads the values in the same order write emits them; a field whose bit is clear is left
         * untouched.
         */
        public void read(TProtocol prot, InvInfo struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            // The width 5 must match the width passed to writeBitSet, or the values that follow
            // are read at the wrong offsets.
            BitSet incoming = iprot.readBitSet(5);
            if (incoming.get(0)) {
                struct.display = InvDisplay.findByValue(iprot.readI32());
                struct.setDisplayIsSet(true);
            }
            if (incoming.get(1)) {
                struct.itemId = iprot.readI32();
                struct.setItemIdIsSet(true);
            }
            if (incoming.get(2)) {
                struct.name = iprot.readString();
                struct.setNameIsSet(true);
            }
            if (incoming.get(3)) {
                // This TList only carries the count read from the stream; the element type is
                // fixed to STRING rather than read from the wire.
                TList list = new TList(TType.STRING, iprot.readI32());
                struct.commands = new ArrayList<String>(list.size);
                for (int i = 0; i < list.size; i++) {
                    String elem;
                    elem = iprot.readString();
                    struct.commands.add(elem);
                }
                struct.setCommandsIsSet(true);
            }
            if (incoming.get(4)) {
                struct.bagId = iprot.readI32();
                struct.setBagIdIsSet(true);
            }
        }
    }
}
