/*
 * Defines a Thrift record of ten numbered fields, five with the default requirement and five
 * optional, with accessors, equality, hashing, ordering and two wire encodings. Presence is
 * tracked two ways: the object-typed fields count as set when non-null, while the five primitive
 * fields use bits in one shared byte, so the setters, unsetters, copy constructor, equals,
 * hashCode, compareTo and both schemes must all agree on those bits. read and write pick the
 * standard or tuple scheme from the protocol's scheme class. The standard scheme tags each field
 * with its id and type, while the tuple scheme writes a ten-bit presence mask and then the present
 * values in id order. Java serialization also goes through the compact protocol, so both paths
 * share one encoding.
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
import org.apache.thrift.meta_data.EnumMetaData;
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
 * Implements TBase so generic Thrift code can read, write, copy and inspect it through _Fields,
 * Comparable so instances sort field by field, and Serializable through the private writeObject
 * and readObject hooks rather than default field serialization.
 */
@SuppressWarnings({"ALL", "unused"})
public class InvAddModify implements TBase<InvAddModify, InvAddModify._Fields>, Serializable, Cloneable, Comparable<InvAddModify> {
    // STRUCT_DESC names the struct when the standard writer opens it. Each field descriptor below
    // pairs a wire id with a wire type, and these must match both the _Fields constants and the
    // case labels in the standard reader.
    private static final TStruct STRUCT_DESC = new TStruct("InvAddModify");
    // The reader accepts a field only when the incoming type equals the one declared here. For
    // example, field 4 is declared I16 and case 4 reads it only for type I16, so an incoming field
    // 4 of type I32 would be skipped and index would stay unset.
    private static final TField DISPLAY_FIELD_DESC = new TField("display", TType.I32, (short)1);
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)2);
    private static final TField TILE_FIELD_DESC = new TField("tile", TType.I32, (short)3);
    private static final TField INDEX_FIELD_DESC = new TField("index", TType.I16, (short)4);
    private static final TField ITEM_ID_FIELD_DESC = new TField("itemId", TType.I32, (short)5);
    private static final TField BAG_ID_FIELD_DESC = new TField("bagId", TType.I32, (short)6);
    private static final TField REPLACE_FIELD_DESC = new TField("replace", TType.BOOL, (short)7);
    // offset is the only nested struct, so writers hand the protocol to TilePosition's own write
    // between the field's begin and end markers instead of writing a scalar.
    private static final TField OFFSET_FIELD_DESC = new TField("offset", TType.STRUCT, (short)8);
    private static final TField RARITY_FIELD_DESC = new TField("rarity", TType.I32, (short)9);
    private static final TField CHARM_FIELD_DESC = new TField("charm", TType.I32, (short)10);

    // scheme() chooses between these two factories on every read and write, and each getScheme
    // call returns a fresh scheme object.
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new InvAddModifyStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new InvAddModifyTupleSchemeFactory();

    // Direct assignment to these public fields is enough to mark display, name, offset, rarity and
    // charm as set, because their presence is non-null. Assigning tile, index, itemId, bagId or
    // replace directly leaves the presence bit unchanged, so such code must also call the matching
    // setXIsSet(true).
    public InvDisplay display;
    public String name;
    // Presence of tile is bit 0 of __isset_bitfield, and it is kept apart from the value, so a
    // tile of 0 can be either set or unset.
    public int tile;
    public short index;
    public int itemId;
    public int bagId;
    // Presence of replace is bit 4, so an unset replace and a set replace of false hold the same
    // value but are told apart by that bit.
    public boolean replace;
    public TilePosition offset;
    public Rarity rarity;
    public Charm charm;

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * The short in each constant is the wire id used by both schemes, and the string is the
         * name findByName looks up.
         */
        DISPLAY((short)1, "display"),
        NAME((short)2, "name"),
        TILE((short)3, "tile"),
        INDEX((short)4, "index"),
        ITEM_ID((short)5, "itemId"),
        BAG_ID((short)6, "bagId"),
        REPLACE((short)7, "replace"),
        OFFSET((short)8, "offset"),
        RARITY((short)9, "rarity"),
        CHARM((short)10, "charm");

        /**
         * Filled once in the static block below from every constant, keyed by wire name, and only
         * read after that.
         */
        private static final Map<String, _Fields> byName = new HashMap();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }

        }

        private final short _thriftId;
        private final String _fieldName;

        /**
         * Maps wire ids 1 to 10 to constants and returns null for any other id, such as 0 or 11.
         * fieldForId passes that null straight to its caller.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return DISPLAY;
                case 2:
                    return NAME;
                case 3:
                    return TILE;
                case 4:
                    return INDEX;
                case 5:
                    return ITEM_ID;
                case 6:
                    return BAG_ID;
                case 7:
                    return REPLACE;
                case 8:
                    return OFFSET;
                case 9:
                    return RARITY;
                case 10:
                    return CHARM;
                default:
                    return null;
            }
        }

        /**
         * Turns the null from findByThriftId into an IllegalArgumentException naming the id, for
         * callers that treat an unknown id as an error.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * Looks up the exact, case-sensitive wire name. For example, "itemId" gives ITEM_ID, while
         * "item_id" or "ItemId" gives null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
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

    // Holds the presence bits of the five primitive fields at the positions given by the constants
    // below. For example, after setTile and setBagId on a fresh instance, bits 0 and 3 are on and
    // the byte holds 9.
    private byte __isset_bitfield = 0;
    private static final int __TILE_ISSET_ID = 0;
    private static final int __INDEX_ISSET_ID = 1;
    private static final int __ITEMID_ISSET_ID = 2;
    private static final int __BAGID_ISSET_ID = 3;
    private static final int __REPLACE_ISSET_ID = 4;
    private static final _Fields[] optionals = new _Fields[]{InvAddModify._Fields.BAG_ID, InvAddModify._Fields.REPLACE, InvAddModify._Fields.OFFSET, InvAddModify._Fields.RARITY, InvAddModify._Fields.CHARM};
    // Maps every field to its name, requirement and value type, so generic Thrift tools can
    // reflect over this struct without knowing its class.
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // Fields 1 to 5 have the DEFAULT requirement and fields 6 to 10 are OPTIONAL, matching the
        // optionals array.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(InvAddModify._Fields.DISPLAY, new FieldMetaData("display", TFieldRequirementType.DEFAULT, new EnumMetaData(TType.ENUM, InvDisplay.class)));
        tmpMap.put(InvAddModify._Fields.NAME, new FieldMetaData("name", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(InvAddModify._Fields.TILE, new FieldMetaData("tile", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.I32)));
        tmpMap.put(InvAddModify._Fields.INDEX, new FieldMetaData("index", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.I16)));
        tmpMap.put(InvAddModify._Fields.ITEM_ID, new FieldMetaData("itemId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.I32)));
        tmpMap.put(InvAddModify._Fields.BAG_ID, new FieldMetaData("bagId", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
        tmpMap.put(InvAddModify._Fields.REPLACE, new FieldMetaData("replace", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(InvAddModify._Fields.OFFSET, new FieldMetaData("offset", TFieldRequirementType.OPTIONAL, new StructMetaData(TType.STRUCT, TilePosition.class)));
        tmpMap.put(InvAddModify._Fields.RARITY, new FieldMetaData("rarity", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, Rarity.class)));
        tmpMap.put(InvAddModify._Fields.CHARM, new FieldMetaData("charm", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, Charm.class)));
        // The map is wrapped as unmodifiable before it is published, and registering it with
        // FieldMetaData lets other code fetch this struct's metadata by class.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(InvAddModify.class, metaDataMap);
    }

    // Leaves every object field null, every primitive 0 and every presence bit clear, so no field
    // counts as set.
    public InvAddModify() {
    }

    // Marks tile, index and itemId set through their bits. display and name count as set only if
    // the arguments are non-null, and the five optional fields stay unset.
    public InvAddModify(InvDisplay display, String name, int tile, short index, int itemId) {
        this();
        this.display = display;
        this.name = name;
        this.tile = tile;
        setTileIsSet(true);
        this.index = index;
        setIndexIsSet(true);
        this.itemId = itemId;
        setItemIdIsSet(true);
    }

    // Copies the bit byte first so primitive presence matches the source, then copies primitive
    // values whether set or not. offset gets a new TilePosition built from the source's, while
    // display, name, rarity and charm share the source's references.
    public InvAddModify(InvAddModify other) {
        __isset_bitfield = other.__isset_bitfield;
        if (other.isSetDisplay()) {
            display = other.display;
        }
        if (other.isSetName()) {
            name = other.name;
        }
        tile = other.tile;
        index = other.index;
        itemId = other.itemId;
        bagId = other.bagId;
        replace = other.replace;
        if (other.isSetOffset()) {
            offset = new TilePosition(other.offset);
        }
        if (other.isSetRarity()) {
            rarity = other.rarity;
        }
        if (other.isSetCharm()) {
            charm = other.charm;
        }

    }

    // Works through the copy constructor, so afterwards only offset is a new object and changes to
    // the copy's offset do not reach the source's.
    public InvAddModify deepCopy() {
        return new InvAddModify(this);
    }

    // Clears all five presence bits and zeroes the primitives, so afterwards the instance equals
    // one made with the no-argument constructor.
    public void clear() {
        display = null;
        name = null;
        setTileIsSet(false);
        tile = 0;
        setIndexIsSet(false);
        index = 0;
        setItemIdIsSet(false);
        itemId = 0;
        setBagIdIsSet(false);
        bagId = 0;
        setReplaceIsSet(false);
        replace = false;
        offset = null;
        rarity = null;
        charm = null;
    }

    public InvDisplay getDisplay() {
        return display;
    }

    // Returns this so calls can be chained, and a null argument has the same effect as
    // unsetDisplay.
    public InvAddModify setDisplay(InvDisplay display) {
        this.display = display;
        return this;
    }

    public void unsetDisplay() {
        display = null;
    }

    /** Returns true if field display is set (has been assigned a value) and false otherwise */
    public boolean isSetDisplay() {
        return display != null;
    }

    // Passing true does nothing, because presence follows non-null; only false has an effect,
    // which is to drop the reference. The readers call this with true after assigning, which
    // changes nothing.
    public void setDisplayIsSet(boolean value) {
        if (!value) {
            display = null;
        }
    }

    public String getName() {
        return name;
    }

    public InvAddModify setName(String name) {
        this.name = name;
        return this;
    }

    public void unsetName() {
        name = null;
    }

    /** Returns true if field name is set (has been assigned a value) and false otherwise */
    public boolean isSetName() {
        return name != null;
    }

    public void setNameIsSet(boolean value) {
        if (!value) {
            name = null;
        }
    }

    public int getTile() {
        return tile;
    }

    // Stores the value and turns on bit 0 together. Returning this allows chains such as new
    // InvAddModify().setTile(3).setIndex((short)1).
    public InvAddModify setTile(int tile) {
        this.tile = tile;
        setTileIsSet(true);
        return this;
    }

    // Clears only bit 0 and keeps the old value. equals and hashCode still use that value and the
    // standard writer still writes it, while isSet, compareTo, the tuple writer and toString's
    // presence rules depend on the bit.
    public void unsetTile() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TILE_ISSET_ID);
    }

    /** Returns true if field tile is set (has been assigned a value) and false otherwise */
    public boolean isSetTile() {
        return EncodingUtils.testBit(__isset_bitfield, __TILE_ISSET_ID);
    }

    // EncodingUtils.setBit returns a new byte with bit 0 set to value, so the result must be
    // stored back into the field.
    public void setTileIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TILE_ISSET_ID, value);
    }

    public short getIndex() {
        return index;
    }

    // Takes a short because the wire type is I16, so callers holding an int must cast, which
    // truncates values outside -32768 to 32767.
    public InvAddModify setIndex(short index) {
        this.index = index;
        setIndexIsSet(true);
        return this;
    }

    public void unsetIndex() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __INDEX_ISSET_ID);
    }

    /** Returns true if field index is set (has been assigned a value) and false otherwise */
    public boolean isSetIndex() {
        return EncodingUtils.testBit(__isset_bitfield, __INDEX_ISSET_ID);
    }

    public void setIndexIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __INDEX_ISSET_ID, value);
    }

    public int getItemId() {
        return itemId;
    }

    // Bit 2 tracks itemId. Like tile and index, it is written by the standard scheme even when
    // unset.
    public InvAddModify setItemId(int itemId) {
        this.itemId = itemId;
        setItemIdIsSet(true);
        return this;
    }

    public void unsetItemId() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ITEMID_ISSET_ID);
    }

    /** Returns true if field itemId is set (has been assigned a value) and false otherwise */
    public boolean isSetItemId() {
        return EncodingUtils.testBit(__isset_bitfield, __ITEMID_ISSET_ID);
    }

    public void setItemIdIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ITEMID_ISSET_ID, value);
    }

    public int getBagId() {
        return bagId;
    }

    // Turns on bit 3. bagId is optional, so only while this bit is on does it take part in equals,
    // hashCode, toString and either writer.
    public InvAddModify setBagId(int bagId) {
        this.bagId = bagId;
        setBagIdIsSet(true);
        return this;
    }

    // Leaves the old value in place but hides it everywhere. For example, after setBagId(7) and
    // unsetBagId, this instance still equals one whose bagId was never set.
    public void unsetBagId() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BAGID_ISSET_ID);
    }

    /** Returns true if field bagId is set (has been assigned a value) and false otherwise */
    public boolean isSetBagId() {
        return EncodingUtils.testBit(__isset_bitfield, __BAGID_ISSET_ID);
    }

    public void setBagIdIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BAGID_ISSET_ID, value);
    }

    public boolean isReplace() {
        return replace;
    }

    // Turns on bit 4, which is what makes even a false value count in equals, hashCode and the
    // writers.
    public InvAddModify setReplace(boolean replace) {
        this.replace = replace;
        setReplaceIsSet(true);
        return this;
    }

    // Clears bit 4 only, so a stale true stays in the field but is ignored until setReplace or
    // setReplaceIsSet(true) is called.
    public void unsetReplace() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __REPLACE_ISSET_ID);
    }

    /** Returns true if field replace is set (has been assigned a value) and false otherwise */
    public boolean isSetReplace() {
        return EncodingUtils.testBit(__isset_bitfield, __REPLACE_ISSET_ID);
    }

    public void setReplaceIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __REPLACE_ISSET_ID, value);
    }

    public TilePosition getOffset() {
        return offset;
    }

    // Stores the given reference rather than a copy, so later changes to that TilePosition show up
    // here and in anything written from this instance.
    public InvAddModify setOffset(TilePosition offset) {
        this.offset = offset;
        return this;
    }

    public void unsetOffset() {
        offset = null;
    }

    /** Returns true if field offset is set (has been assigned a value) and false otherwise */
    public boolean isSetOffset() {
        return offset != null;
    }

    // As with the other object fields, only false has an effect: it drops offset, which also
    // removes it from both writers.
    public void setOffsetIsSet(boolean value) {
        if (!value) {
            offset = null;
        }
    }

    public Rarity getRarity() {
        return rarity;
    }

    // Presence follows non-null, so setRarity(null) is the same as unsetRarity.
    public InvAddModify setRarity(Rarity rarity) {
        this.rarity = rarity;
        return this;
    }

    public void unsetRarity() {
        rarity = null;
    }

    /** Returns true if field rarity is set (has been assigned a value) and false otherwise */
    public boolean isSetRarity() {
        return rarity != null;
    }

    public void setRarityIsSet(boolean value) {
        if (!value) {
            rarity = null;
        }
    }

    public Charm getCharm() {
        return charm;
    }

    public InvAddModify setCharm(Charm charm) {
        this.charm = charm;
        return this;
    }

    public void unsetCharm() {
        charm = null;
    }

    /** Returns true if field charm is set (has been assigned a value) and false otherwise */
    public boolean isSetCharm() {
        return charm != null;
    }

    public void setCharmIsSet(boolean value) {
        if (!value) {
            charm = null;
        }
    }

    // A null value unsets the field, and any other value is cast to the field's Java type, with
    // the primitive fields unboxed from their wrappers. A value of the wrong type throws
    // ClassCastException, and a null field throws NullPointerException from the switch.
    public void setFieldValue(_Fields field, Object value) {
        switch(field) {
            case DISPLAY:
                if (value == null) {
                    unsetDisplay();
                } else {
                    setDisplay((InvDisplay)value);
                }
                break;
            case NAME:
                if (value == null) {
                    unsetName();
                } else {
                    setName((String)value);
                }
                break;
            case TILE:
                if (value == null) {
                    unsetTile();
                } else {
                    setTile((Integer)value);
                }
                break;
            case INDEX:
                if (value == null) {
                    unsetIndex();
                } else {
                    setIndex((Short)value);
                }
                break;
            case ITEM_ID:
                if (value == null) {
                    unsetItemId();
                } else {
                    setItemId((Integer)value);
                }
                break;
            case BAG_ID:
                if (value == null) {
                    unsetBagId();
                } else {
                    setBagId((Integer)value);
                }
                break;
            case REPLACE:
                if (value == null) {
                    unsetReplace();
                } else {
                    setReplace((Boolean)value);
                }
                break;
            case OFFSET:
                if (value == null) {
                    unsetOffset();
                } else {
                    setOffset((TilePosition)value);
                }
                break;
            case RARITY:
                if (value == null) {
                    unsetRarity();
                } else {
                    setRarity((Rarity)value);
                }
                break;
            case CHARM:
                if (value == null) {
                    unsetCharm();
                } else {
                    setCharm((Charm)value);
                }
                break;
        }

    }

    // Primitive fields come back autoboxed whether or not they are set, so an unset tile returns
    // Integer 0 rather than null. Use isSet to tell the two cases apart.
    public Object getFieldValue(_Fields field) {
        switch(field) {
            case DISPLAY:
                return getDisplay();
            case NAME:
                return getName();
            case TILE:
                return getTile();
            case INDEX:
                return getIndex();
            case ITEM_ID:
                return getItemId();
            case BAG_ID:
                return getBagId();
            case REPLACE:
                return isReplace();
            case OFFSET:
                return getOffset();
            case RARITY:
                return getRarity();
            case CHARM:
                return getCharm();
            default:
                throw new IllegalStateException();
        }
    }

    // Checks for null before the switch, so a null field gives IllegalArgumentException here
    // rather than the NullPointerException that setFieldValue and getFieldValue give.
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch(field) {
                case DISPLAY:
                    return this.isSetDisplay();
                case NAME:
                    return this.isSetName();
                case TILE:
                    return this.isSetTile();
                case INDEX:
                    return this.isSetIndex();
                case ITEM_ID:
                    return this.isSetItemId();
                case BAG_ID:
                    return this.isSetBagId();
                case REPLACE:
                    return this.isSetReplace();
                case OFFSET:
                    return this.isSetOffset();
                case RARITY:
                    return this.isSetRarity();
                case CHARM:
                    return this.isSetCharm();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    // Anything that is not an InvAddModify, including null, is unequal; otherwise the typed
    // overload decides.
    public boolean equals(Object that) {
        return that == null ? false : (that instanceof InvAddModify ? this.equals((InvAddModify)that) : false);
    }

    // A field that is set on one side only makes the instances unequal. Fields set on both sides
    // are compared by value, and fields unset on both sides are ignored.
    public boolean equals(InvAddModify that) {
        if (that == null) {
            return false;
        } else if (this == that) {
            return true;
        } else {
            boolean this_present_display = true && this.isSetDisplay();
            boolean that_present_display = true && that.isSetDisplay();
            if (this_present_display || that_present_display) {
                if (!this_present_display || !that_present_display) {
                    return false;
                }

                if (!display.equals(that.display)) {
                    return false;
                }
            }

            boolean this_present_name = true && this.isSetName();
            boolean that_present_name = true && that.isSetName();
            if (this_present_name || that_present_name) {
                if (!this_present_name || !that_present_name) {
                    return false;
                }

                if (!name.equals(that.name)) {
                    return false;
                }
            }

            // tile, index and itemId are compared by raw value without looking at their presence
            // bits. So an unset tile of 0 equals a set tile of 0, which matches hashCode mixing in
            // these values unconditionally.
            if (tile != that.tile) {
                return false;
            }

            if (index != that.index) {
                return false;
            }

            if (itemId != that.itemId) {
                return false;
            }

            // bagId counts only when both sides have bit 3 on. For example, unset 7 against unset
            // 0 is equal, while set 7 against unset 7 is not.
            boolean this_present_bagId = true && this.isSetBagId();
            boolean that_present_bagId = true && that.isSetBagId();
            if (this_present_bagId || that_present_bagId) {
                if (!this_present_bagId || !that_present_bagId) {
                    return false;
                }

                if (bagId != that.bagId) {
                    return false;
                }
            }

            boolean this_present_replace = true && this.isSetReplace();
            boolean that_present_replace = true && that.isSetReplace();
            if (this_present_replace || that_present_replace) {
                if (!this_present_replace || !that_present_replace) {
                    return false;
                }

                if (replace != that.replace) {
                    return false;
                }
            }

            // offset equality is delegated to TilePosition's equals once both sides are non-null.
            boolean this_present_offset = true && this.isSetOffset();
            boolean that_present_offset = true && that.isSetOffset();
            if (this_present_offset || that_present_offset) {
                if (!this_present_offset || !that_present_offset) {
                    return false;
                }

                if (!offset.equals(that.offset)) {
                    return false;
                }
            }

            boolean this_present_rarity = true && this.isSetRarity();
            boolean that_present_rarity = true && that.isSetRarity();
            if (this_present_rarity || that_present_rarity) {
                if (!this_present_rarity || !that_present_rarity) {
                    return false;
                }

                if (!rarity.equals(that.rarity)) {
                    return false;
                }
            }

            boolean this_present_charm = true && this.isSetCharm();
            boolean that_present_charm = true && that.isSetCharm();
            if (this_present_charm || that_present_charm) {
                if (!this_present_charm || !that_present_charm) {
                    return false;
                }

                if (!charm.equals(that.charm)) {
                    return false;
                }
            }

            return true;
        }
    }

    // Starts at 1 and, for each field, multiplies by 8191 and adds a term, letting int overflow
    // wrap. Before each presence-tracked field it adds 131071 if set or 524287 if not. For
    // example, with display unset the first step gives 1*8191+524287 = 532478.
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 8191 + (this.isSetDisplay() ? 131071 : 524287);
        if (this.isSetDisplay()) {
            // Enums are hashed by getValue rather than Enum.hashCode, so the result depends only
            // on the wire numbers and stays the same across runs.
            hashCode = hashCode * 8191 + this.display.getValue();
        }

        hashCode = hashCode * 8191 + (this.isSetName() ? 131071 : 524287);
        if (this.isSetName()) {
            hashCode = hashCode * 8191 + this.name.hashCode();
        }

        // These three are mixed in without a presence marker, matching equals, which also ignores
        // their bits.
        hashCode = hashCode * 8191 + this.tile;
        hashCode = hashCode * 8191 + this.index;
        hashCode = hashCode * 8191 + this.itemId;
        hashCode = hashCode * 8191 + (this.isSetBagId() ? 131071 : 524287);
        if (this.isSetBagId()) {
            hashCode = hashCode * 8191 + this.bagId;
        }

        hashCode = hashCode * 8191 + (this.isSetReplace() ? 131071 : 524287);
        if (this.isSetReplace()) {
            // A set boolean contributes the same two constants used for presence, 131071 for true
            // and 524287 for false.
            hashCode = hashCode * 8191 + (this.replace ? 131071 : 524287);
        }

        hashCode = hashCode * 8191 + (this.isSetOffset() ? 131071 : 524287);
        if (this.isSetOffset()) {
            hashCode = hashCode * 8191 + this.offset.hashCode();
        }

        hashCode = hashCode * 8191 + (this.isSetRarity() ? 131071 : 524287);
        if (this.isSetRarity()) {
            hashCode = hashCode * 8191 + this.rarity.getValue();
        }

        hashCode = hashCode * 8191 + (this.isSetCharm() ? 131071 : 524287);
        if (this.isSetCharm()) {
            hashCode = hashCode * 8191 + this.charm.getValue();
        }

        return hashCode;
    }

    // Instances of different classes are ordered by class name. Otherwise fields are compared in
    // id order, first by presence, where unset sorts before set, then by value when set, and the
    // first difference wins. A null other throws NullPointerException at getClass.
    public int compareTo(InvAddModify other) {
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = 0;
            // Boolean ordering puts false before true. For example, if this display is unset and
            // the other's is set, this returns -1 and this sorts first.
            lastComparison = Boolean.valueOf(this.isSetDisplay()).compareTo(other.isSetDisplay());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetDisplay()) {
                    lastComparison = TBaseHelper.compareTo((Comparable)this.display, (Comparable)other.display);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetName()).compareTo(other.isSetName());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetName()) {
                        lastComparison = TBaseHelper.compareTo((Comparable)this.name, (Comparable)other.name);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    // Unlike equals, compareTo treats tile's bit as part of the key, so an unset
                    // tile sorts before a set one even when both values are 0.
                    lastComparison = Boolean.valueOf(this.isSetTile()).compareTo(other.isSetTile());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetTile()) {
                            lastComparison = TBaseHelper.compareTo(this.tile, other.tile);
                            if (lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = Boolean.valueOf(this.isSetIndex()).compareTo(other.isSetIndex());
                        if (lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if (this.isSetIndex()) {
                                lastComparison = TBaseHelper.compareTo(this.index, other.index);
                                if (lastComparison != 0) {
                                    return lastComparison;
                                }
                            }

                            lastComparison = Boolean.valueOf(this.isSetItemId()).compareTo(other.isSetItemId());
                            if (lastComparison != 0) {
                                return lastComparison;
                            } else {
                                if (this.isSetItemId()) {
                                    lastComparison = TBaseHelper.compareTo(this.itemId, other.itemId);
                                    if (lastComparison != 0) {
                                        return lastComparison;
                                    }
                                }

                                lastComparison = Boolean.valueOf(this.isSetBagId()).compareTo(other.isSetBagId());
                                if (lastComparison != 0) {
                                    return lastComparison;
                                } else {
                                    if (this.isSetBagId()) {
                                        lastComparison = TBaseHelper.compareTo(this.bagId, other.bagId);
                                        if (lastComparison != 0) {
                                            return lastComparison;
                                        }
                                    }

                                    lastComparison = Boolean.valueOf(this.isSetReplace()).compareTo(other.isSetReplace());
                                    if (lastComparison != 0) {
                                        return lastComparison;
                                    } else {
                                        if (this.isSetReplace()) {
                                            lastComparison = TBaseHelper.compareTo(this.replace, other.replace);
                                            if (lastComparison != 0) {
                                                return lastComparison;
                                            }
                                        }

                                        lastComparison = Boolean.valueOf(this.isSetOffset()).compareTo(other.isSetOffset());
                                        if (lastComparison != 0) {
                                            return lastComparison;
                                        } else {
                                            if (this.isSetOffset()) {
                                                // Delegates to TilePosition's own compareTo through
                                                // TBaseHelper, which is reached only when both
                                                // offsets are present.
                                                lastComparison = TBaseHelper.compareTo(this.offset, other.offset);
                                                if (lastComparison != 0) {
                                                    return lastComparison;
                                                }
                                            }

                                            lastComparison = Boolean.valueOf(this.isSetRarity()).compareTo(other.isSetRarity());
                                            if (lastComparison != 0) {
                                                return lastComparison;
                                            } else {
                                                if (this.isSetRarity()) {
                                                    lastComparison = TBaseHelper.compareTo(this.rarity, other.rarity);
                                                    if (lastComparison != 0) {
                                                        return lastComparison;
                                                    }
                                                }

                                                lastComparison = Boolean.valueOf(this.isSetCharm()).compareTo(other.isSetCharm());
                                                if (lastComparison != 0) {
                                                    return lastComparison;
                                                } else {
                                                    if (this.isSetCharm()) {
                                                        lastComparison = TBaseHelper.compareTo(this.charm, other.charm);
                                                        if (lastComparison != 0) {
                                                            return lastComparison;
                                                        }
                                                    }

                                                    // Reaching here means every field matched in both
                                                    // presence and value.
                                                    return 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Returns null for ids outside 1 to 10, as findByThriftId does.
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    // The protocol's scheme class decides whether the tagged standard reader or the mask-based
    // tuple reader fills this instance.
    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    // The five default fields are always printed, followed by a comma and space. Optional fields
    // appear only when set. For example, a fresh instance prints InvAddModify(display:null,
    // name:null, tile:0, index:0, itemId:0).
    public String toString() {
        StringBuilder sb = new StringBuilder("InvAddModify(");
        boolean first = true;
        sb.append("display:");
        if (display == null) {
            sb.append("null");
        } else {
            sb.append(display);
        }

        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("name:");
        if (name == null) {
            sb.append("null");
        } else {
            sb.append(name);
        }

        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("tile:");
        sb.append(tile);
        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("index:");
        sb.append(index);
        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("itemId:");
        sb.append(itemId);
        first = false;
        if (isSetBagId()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("bagId:");
            sb.append(bagId);
            first = false;
        }

        if (isSetReplace()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("replace:");
            sb.append(replace);
            first = false;
        }

        if (isSetOffset()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("offset:");
            if (offset == null) {
                sb.append("null");
            } else {
                sb.append(offset);
            }

            first = false;
        }

        if (isSetRarity()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("rarity:");
            if (rarity == null) {
                sb.append("null");
            } else {
                sb.append(rarity);
            }

            first = false;
        }

        if (isSetCharm()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("charm:");
            if (charm == null) {
                sb.append("null");
            } else {
                sb.append(charm);
            }

            first = false;
        }

        sb.append(")");
        return sb.toString();
    }

    // No field is required, so the only check is the nested one on offset when it is present. The
    // standard scheme calls this before writing and again after reading.
    public void validate() throws TException {
        if (offset != null) {
            offset.validate();
        }

    }

    // Java serialization writes the Thrift compact encoding onto the object stream, and a
    // TException is wrapped in an IOException to fit the hook's signature.
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    // The bit byte is cleared before reading, so the only primitives marked set are the ones the
    // incoming data carries.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            __isset_bitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    // Uses the standard factory only when the protocol reports StandardScheme and the tuple
    // factory for every other scheme. The generic S lets read and write call the result without a
    // cast.
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    private static class InvAddModifyTupleSchemeFactory implements SchemeFactory {
        private InvAddModifyTupleSchemeFactory() {
        }

        /**
         * Each call builds a new tuple scheme, which holds no state between calls.
         */
        public InvAddModifyTupleScheme getScheme() {
            return new InvAddModifyTupleScheme();
        }
    }

    private static class InvAddModifyStandardSchemeFactory implements SchemeFactory {
        private InvAddModifyStandardSchemeFactory() {
        }

        public InvAddModifyStandardScheme getScheme() {
            return new InvAddModifyStandardScheme();
        }
    }

    // The tuple encoding carries no field ids or types. Writer and reader must therefore agree on
    // the exact ten fields, their order and their wire types.
    private static class InvAddModifyTupleScheme extends TupleScheme<InvAddModify> {
        private InvAddModifyTupleScheme() {
        }

        /**
         * Builds a presence mask over all ten fields, writes it, then writes only the present
         * values in id order. For example, with display, tile and bagId set, bits 0, 2 and 5 are
         * on, and three I32 values follow in that order.
         */
        public void write(TProtocol prot, InvAddModify struct) throws TException {
            // This cast throws ClassCastException for any protocol that is not a TTupleProtocol,
            // so this path relies on scheme() sending only tuple protocols here.
            TTupleProtocol oprot = (TTupleProtocol)prot;
            BitSet optionals = new BitSet();
            if (struct.isSetDisplay()) {
                optionals.set(0);
            }

            if (struct.isSetName()) {
                optionals.set(1);
            }

            if (struct.isSetTile()) {
                optionals.set(2);
            }

            if (struct.isSetIndex()) {
                optionals.set(3);
            }

            if (struct.isSetItemId()) {
                optionals.set(4);
            }

            if (struct.isSetBagId()) {
                optionals.set(5);
            }

            if (struct.isSetReplace()) {
                optionals.set(6);
            }

            if (struct.isSetOffset()) {
                optionals.set(7);
            }

            if (struct.isSetRarity()) {
                optionals.set(8);
            }

            if (struct.isSetCharm()) {
                optionals.set(9);
            }

            // Ten bits, one per field, which the reader must request with the same count.
            oprot.writeBitSet(optionals, 10);
            if (struct.isSetDisplay()) {
                oprot.writeI32(struct.display.getValue());
            }

            if (struct.isSetName()) {
                oprot.writeString(struct.name);
            }

            if (struct.isSetTile()) {
                oprot.writeI32(struct.tile);
            }

            if (struct.isSetIndex()) {
                oprot.writeI16(struct.index);
            }

            if (struct.isSetItemId()) {
                oprot.writeI32(struct.itemId);
            }

            if (struct.isSetBagId()) {
                oprot.writeI32(struct.bagId);
            }

            if (struct.isSetReplace()) {
                oprot.writeBool(struct.replace);
            }

            // The nested struct is written through the same tuple protocol, so its own scheme
            // selection also lands on the tuple encoding.
            if (struct.isSetOffset()) {
                struct.offset.write(oprot);
            }

            if (struct.isSetRarity()) {
                oprot.writeI32(struct.rarity.getValue());
            }

            if (struct.isSetCharm()) {
                oprot.writeI32(struct.charm.getValue());
            }

        }

        /**
         * Reads the ten-bit mask and then consumes values in the same order the writer produced
         * them. Fields whose bit is off are left untouched, so reading into a used instance keeps
         * their old values.
         */
        public void read(TProtocol prot, InvAddModify struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            BitSet incoming = iprot.readBitSet(10);
            if (incoming.get(0)) {
                // Whatever InvDisplay.findByValue returns for the wire number is stored as is, and
                // presence then follows whether that result is non-null.
                struct.display = InvDisplay.findByValue(iprot.readI32());
                struct.setDisplayIsSet(true);
            }

            if (incoming.get(1)) {
                struct.name = iprot.readString();
                struct.setNameIsSet(true);
            }

            if (incoming.get(2)) {
                struct.tile = iprot.readI32();
                struct.setTileIsSet(true);
            }

            if (incoming.get(3)) {
                struct.index = iprot.readI16();
                struct.setIndexIsSet(true);
            }

            if (incoming.get(4)) {
                struct.itemId = iprot.readI32();
                struct.setItemIdIsSet(true);
            }

            if (incoming.get(5)) {
                struct.bagId = iprot.readI32();
                struct.setBagIdIsSet(true);
            }

            if (incoming.get(6)) {
                struct.replace = iprot.readBool();
                struct.setReplaceIsSet(true);
            }

            if (incoming.get(7)) {
                // A new TilePosition is created and filled in place, so any earlier offset
                // reference is replaced rather than overwritten.
                struct.offset = new TilePosition();
                struct.offset.read(iprot);
                struct.setOffsetIsSet(true);
            }

            if (incoming.get(8)) {
                struct.rarity = Rarity.findByValue(iprot.readI32());
                struct.setRarityIsSet(true);
            }

            if (incoming.get(9)) {
                struct.charm = Charm.findByValue(iprot.readI32());
                struct.setCharmIsSet(true);
            }

        }
    }

    private static class InvAddModifyStandardScheme extends StandardScheme<InvAddModify> {
        private InvAddModifyStandardScheme() {
        }

        /**
         * Reads tagged fields one by one until the STOP marker. Each id is matched to a field only
         * when its wire type matches, and anything else is skipped whole, so unknown or mistyped
         * fields never fail the read.
         */
        public void read(TProtocol iprot, InvAddModify struct) throws TException {
            iprot.readStructBegin();

            while(true) {
                TField schemeField = iprot.readFieldBegin();
                // STOP ends the struct, and validate then checks the nested offset before the
                // method returns.
                if (schemeField.type == TType.STOP) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                // Dispatches on the wire id, so fields may arrive in any order, and a repeated id
                // simply overwrites the earlier value.
                switch(schemeField.id) {
                    case 1:
                        if (schemeField.type == TType.I32) {
                            struct.display = InvDisplay.findByValue(iprot.readI32());
                            struct.setDisplayIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == TType.STRING) {
                            struct.name = iprot.readString();
                            struct.setNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == TType.I32) {
                            struct.tile = iprot.readI32();
                            struct.setTileIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4:
                        if (schemeField.type == TType.I16) {
                            struct.index = iprot.readI16();
                            struct.setIndexIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5:
                        if (schemeField.type == TType.I32) {
                            struct.itemId = iprot.readI32();
                            struct.setItemIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6:
                        if (schemeField.type == TType.I32) {
                            struct.bagId = iprot.readI32();
                            struct.setBagIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7:
                        if (schemeField.type == TType.BOOL) {
                            struct.replace = iprot.readBool();
                            struct.setReplaceIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 8:
                        // Accepts field 8 only when it is tagged as a struct, and then lets
                        // TilePosition read its own fields.
                        if (schemeField.type == TType.STRUCT) {
                            struct.offset = new TilePosition();
                            struct.offset.read(iprot);
                            struct.setOffsetIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 9:
                        if (schemeField.type == TType.I32) {
                            struct.rarity = Rarity.findByValue(iprot.readI32());
                            struct.setRarityIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 10:
                        if (schemeField.type == TType.I32) {
                            struct.charm = Charm.findByValue(iprot.readI32());
                            struct.setCharmIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // Ids outside 1 to 10 are skipped by type, which consumes the whole value so
                    // the next field begin lines up.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                // Closes each field, including skipped ones, before the next readFieldBegin.
                iprot.readFieldEnd();
            }
        }

        /**
         * Validates first so a bad nested offset fails before any bytes are written. It then
         * writes present fields in id order, using the shared descriptors for ids and types.
         */
        public void write(TProtocol oprot, InvAddModify struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(InvAddModify.STRUCT_DESC);
            // Object fields are written only when non-null, which is exactly their presence rule.
            if (struct.display != null) {
                oprot.writeFieldBegin(InvAddModify.DISPLAY_FIELD_DESC);
                oprot.writeI32(struct.display.getValue());
                oprot.writeFieldEnd();
            }

            if (struct.name != null) {
                oprot.writeFieldBegin(InvAddModify.NAME_FIELD_DESC);
                oprot.writeString(struct.name);
                oprot.writeFieldEnd();
            }

            // tile, index and itemId are written even when their bits are clear. A standard reader
            // therefore always marks them set, so an unset tile of 0 comes back as a set tile of
            // 0.
            oprot.writeFieldBegin(InvAddModify.TILE_FIELD_DESC);
            oprot.writeI32(struct.tile);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(InvAddModify.INDEX_FIELD_DESC);
            oprot.writeI16(struct.index);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(InvAddModify.ITEM_ID_FIELD_DESC);
            oprot.writeI32(struct.itemId);
            oprot.writeFieldEnd();
            // The optional primitives are written only when their presence bit is on, so an unset
            // bagId is absent on the wire whatever value it holds.
            if (struct.isSetBagId()) {
                oprot.writeFieldBegin(InvAddModify.BAG_ID_FIELD_DESC);
                oprot.writeI32(struct.bagId);
                oprot.writeFieldEnd();
            }

            if (struct.isSetReplace()) {
                oprot.writeFieldBegin(InvAddModify.REPLACE_FIELD_DESC);
                oprot.writeBool(struct.replace);
                oprot.writeFieldEnd();
            }

            if (struct.offset != null && struct.isSetOffset()) {
                oprot.writeFieldBegin(InvAddModify.OFFSET_FIELD_DESC);
                struct.offset.write(oprot);
                oprot.writeFieldEnd();
            }

            if (struct.rarity != null && struct.isSetRarity()) {
                oprot.writeFieldBegin(InvAddModify.RARITY_FIELD_DESC);
                oprot.writeI32(struct.rarity.getValue());
                oprot.writeFieldEnd();
            }

            if (struct.charm != null && struct.isSetCharm()) {
                oprot.writeFieldBegin(InvAddModify.CHARM_FIELD_DESC);
                oprot.writeI32(struct.charm.getValue());
                oprot.writeFieldEnd();
            }

            // The stop marker is what ends the reader's loop, and without it a reader would go on
            // reading into whatever follows.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
