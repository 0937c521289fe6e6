/*
 * Holds one snapshot of fourteen optional numeric stats and moves it through Thrift protocols and
 * Java serialization. Each field is a public primitive paired with a presence bit in one shared
 * short bitfield. Setters turn the bit on and unset methods turn it off, and equals, hashCode,
 * compareTo, toString and both wire formats look only at fields whose bit is on. read and write
 * choose a scheme from the protocol: the standard scheme writes tagged fields with ids 1 to 14 and
 * skips unknown or mistyped ones, while the tuple scheme writes a 14-bit presence mask followed by
 * bare values in id order. Java serialization runs through the compact protocol, and so through
 * the standard scheme.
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

public class StatUpdate implements TBase<StatUpdate, StatUpdate._Fields>,
		Serializable, Cloneable, Comparable<StatUpdate> {
	/**
	 * Struct name that the standard scheme passes to writeStructBegin; the tuple scheme never
	 * writes it.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("StatUpdate");

	/**
	 * Each descriptor pairs a wire name with a Thrift type and a field id. The standard write
	 * sends it before each set value, and the standard read switch must use the same id and type,
	 * or a value that arrives under that id is skipped instead of stored.
	 */
	private static final TField HP_FIELD_DESC = new TField("hp", TType.I32,
			(short) 1);

	private static final TField MAX_HP_FIELD_DESC = new TField("maxHp",
			TType.I32, (short) 2);

	private static final TField SP_FIELD_DESC = new TField("sp",
			TType.I32, (short) 3);

	private static final TField MAX_SP_FIELD_DESC = new TField("maxSp",
			TType.I32, (short) 4);

	/**
	 * level is the only 16-bit field, so its descriptor, its metadata, its read type check and
	 * both schemes all use I16 for it.
	 */
	private static final TField LEVEL_FIELD_DESC = new TField("level",
			TType.I16, (short) 5);

	private static final TField XP_FIELD_DESC = new TField("xp",
			TType.I32, (short) 6);

	private static final TField XP_FOR_LEVEL_FIELD_DESC = new TField("xpForLevel",
			TType.I32, (short) 7);

	private static final TField FOOD_FIELD_DESC = new TField("food",
			TType.I32, (short) 8);

	private static final TField MAX_FOOD_FIELD_DESC = new TField("maxFood",
			TType.I32, (short) 9);

	private static final TField SHOUT_FIELD_DESC = new TField("shout",
			TType.I32, (short) 10);

	private static final TField MAX_SHOUT_FIELD_DESC = new TField("maxShout", TType.I32,
			(short) 11);

	/**
	 * gold is the only 64-bit field: every path for it uses I64, and hashCode runs it through
	 * TBaseHelper instead of adding it as an int.
	 */
	private static final TField GOLD_FIELD_DESC = new TField("gold",
			TType.I64, (short) 12);

	private static final TField QP_FOR_LEVEL_FIELD_DESC = new TField("qpForLevel",
			TType.I32, (short) 13);

	private static final TField XP_FOR_CURRENT_LEVEL_FIELD_DESC = new TField(
			"xpForCurrentLevel",
			TType.I32, (short) 14);

	/**
	 * Used by scheme(); each getScheme call builds a new scheme object, so separate reads and
	 * writes share no scheme instance.
	 */
	private static final SchemeFactory STANDARD_SCHEME_FACTORY = new StatUpdateStandardSchemeFactory();
	private static final SchemeFactory TUPLE_SCHEME_FACTORY = new StatUpdateTupleSchemeFactory();

	/**
	 * Assigning one of these public fields directly does not set its presence bit. Until the
	 * matching setter or setXxxIsSet(true) runs, the value is ignored by write, equals, hashCode,
	 * compareTo and toString.
	 */
	public int hp;
	public int maxHp;
	public int sp;
	public int maxSp;
	public short level;
	public int xp;
	public int xpForLevel;
	public int food;
	public int maxFood;
	public int shout;
	public int maxShout;
	public long gold;
	public int qpForLevel;
	public int xpForCurrentLevel;

	/**
	 * Names each field with its Thrift id and wire name; the ids match the descriptors above and
	 * the cases of the standard read switch.
	 */
	public enum _Fields implements TFieldIdEnum {
		HP((short) 1, "hp"), MAX_HP((short) 2, "maxHp"), SP(
				(short) 3, "sp"), MAX_SP((short) 4, "maxSp"), LEVEL(
				(short) 5, "level"), XP((short) 6, "xp"), XP_FOR_LEVEL(
				(short) 7, "xpForLevel"), FOOD((short) 8, "food"), MAX_FOOD(
				(short) 9, "maxFood"), SHOUT(
				(short) 10, "shout"), MAX_SHOUT((short) 11, "maxShout"), GOLD(
				(short) 12, "gold"), QP_FOR_LEVEL(
				(short) 13, "qpForLevel"), XP_FOR_CURRENT_LEVEL(
				(short) 14, "xpForCurrentLevel");

		/**
		 * Filled once by the static block below, with each constant keyed by its wire name, and
		 * only read after that.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
		private final short _thriftId;
		private final String _fieldName;

		static {
			// Iterating EnumSet.allOf puts every constant into the map, so a field added to the
			// enum can be found by name without editing this loop.
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Returns null instead of throwing for any id outside 1 to 14, such as 0 or 15, so
		 * fieldForId reports an unknown id as absent.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1:
				return HP;
			case 2:
				return MAX_HP;
			case 3:
				return SP;
			case 4:
				return MAX_SP;
			case 5:
				return LEVEL;
			case 6:
				return XP;
			case 7:
				return XP_FOR_LEVEL;
			case 8:
				return FOOD;
			case 9:
				return MAX_FOOD;
			case 10:
				return SHOUT;
			case 11:
				return MAX_SHOUT;
			case 12:
				return GOLD;
			case 13:
				return QP_FOR_LEVEL;
			case 14:
				return XP_FOR_CURRENT_LEVEL;
			}
			return null;
		}

		/**
		 * Same lookup as findByThriftId, but an unknown id such as 20 becomes an
		 * IllegalArgumentException whose message names that id.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) {
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			}
			return fields;
		}

		/**
		 * Matches the wire name exactly and with case: "maxHp" finds MAX_HP, while "MAX_HP" or
		 * "maxhp" returns null.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		_Fields(short thriftId, String fieldName) {
			this._thriftId = thriftId;
			this._fieldName = fieldName;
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

	// isset id assignments
	private static final int __HP_ISSET_ID = 0;
	private static final int __MAXHP_ISSET_ID = 1;
	private static final int __SP_ISSET_ID = 2;
	private static final int __MAXSP_ISSET_ID = 3;
	private static final int __LEVEL_ISSET_ID = 4;
	private static final int __XP_ISSET_ID = 5;
	private static final int __XPFORLEVEL_ISSET_ID = 6;
	private static final int __FOOD_ISSET_ID = 7;
	private static final int __MAXFOOD_ISSET_ID = 8;
	private static final int __SHOUT_ISSET_ID = 9;
	private static final int __MAXSHOUT_ISSET_ID = 10;
	private static final int __GOLD_ISSET_ID = 11;
	private static final int __QPFORLEVEL_ISSET_ID = 12;
	private static final int __XPFORCURRENTLEVEL_ISSET_ID = 13;
	/**
	 * Presence flags, where bit n holds the flag for isset id n above; a short has 16 bits, so
	 * positions 0 to 13 fit. For example, with only hp and gold set, bits 0 and 11 are on and the
	 * value is 1 + 2048 = 2049.
	 */
	private short __isset_bitfield = 0;
	private static final _Fields optionals[] = {_Fields.HP,
			_Fields.MAX_HP,
			_Fields.SP, _Fields.MAX_SP, _Fields.LEVEL,
			_Fields.XP, _Fields.XP_FOR_LEVEL, _Fields.FOOD,
			_Fields.MAX_FOOD, _Fields.SHOUT, _Fields.MAX_SHOUT, _Fields.GOLD,
			_Fields.QP_FOR_LEVEL, _Fields.XP_FOR_CURRENT_LEVEL};

	/**
	 * Unmodifiable per-field metadata keyed by _Fields. The static block also registers it with
	 * FieldMetaData under StatUpdate.class.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;
	static {
		// EnumMap iterates in ordinal order, which here is also field id order.
		Map<_Fields, FieldMetaData> metaDataMap_tmp = new EnumMap<_Fields, FieldMetaData>(
				_Fields.class);
		// Every field has the OPTIONAL requirement, matching the all-optional list above.
		metaDataMap_tmp.put(_Fields.HP,
				new FieldMetaData("hp", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(_Fields.MAX_HP, new FieldMetaData(
				"maxHp", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(
				_Fields.SP,
				new FieldMetaData("sp", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(_Fields.MAX_SP, new FieldMetaData(
				"maxSp", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(
				_Fields.LEVEL,
				new FieldMetaData("level", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I16)));
		metaDataMap_tmp.put(
				_Fields.XP,
				new FieldMetaData("xp", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(
				_Fields.XP_FOR_LEVEL,
				new FieldMetaData("xpForLevel", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(
				_Fields.FOOD,
				new FieldMetaData("food", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(_Fields.MAX_FOOD, new FieldMetaData(
				"maxFood", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp
				.put(_Fields.SHOUT,
						new FieldMetaData("shout", TFieldRequirementType.OPTIONAL,
								new FieldValueMetaData(TType.I32)));
		metaDataMap_tmp.put(_Fields.MAX_SHOUT, new FieldMetaData(
				"maxShout", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(
				_Fields.GOLD,
				new FieldMetaData("gold", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I64)));
		metaDataMap_tmp.put(_Fields.QP_FOR_LEVEL, new FieldMetaData(
				"qpForLevel", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		metaDataMap_tmp.put(_Fields.XP_FOR_CURRENT_LEVEL, new FieldMetaData(
				"xpForCurrentLevel", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(
						TType.I32)));
		// Wrapping the map before it is published means any attempt to add or remove entries,
		// through this field or the registry, throws UnsupportedOperationException.
		metaDataMap = Collections.unmodifiableMap(metaDataMap_tmp);
		// Stores the map in FieldMetaData's process-wide table, where
		// getStructMetaDataMap(StatUpdate.class) can look it up.
		FieldMetaData.addStructMetaDataMap(StatUpdate.class,
				metaDataMap);
	}

	/**
	 * Leaves every value at 0 and every presence bit clear, so a new instance writes no fields and
	 * prints as StatUpdate().
	 */
	public StatUpdate() {
	}

	/**
	 * Copies the presence bits along with every value, so a field unset in other stays unset here.
	 * All fields are primitives, so the copy holds no reference into other.
	 */
	public StatUpdate(StatUpdate other) {
		__isset_bitfield = other.__isset_bitfield;
		this.hp = other.hp;
		this.maxHp = other.maxHp;
		this.sp = other.sp;
		this.maxSp = other.maxSp;
		this.level = other.level;
		this.xp = other.xp;
		this.xpForLevel = other.xpForLevel;
		this.food = other.food;
		this.maxFood = other.maxFood;
		this.shout = other.shout;
		this.maxShout = other.maxShout;
		this.gold = other.gold;
		this.qpForLevel = other.qpForLevel;
		this.xpForCurrentLevel = other.xpForCurrentLevel;
	}

	/**
	 * Calls the copy constructor, which already gives a fully independent object because nothing
	 * here is a reference.
	 */
	public StatUpdate deepCopy() {
		return new StatUpdate(this);
	}

	@Override
	public void clear() {
		setHpIsSet(false);
		this.hp = 0;
		setMaxHpIsSet(false);
		this.maxHp = 0;
		setSpIsSet(false);
		this.sp = 0;
		setMaxSpIsSet(false);
		this.maxSp = 0;
		setLevelIsSet(false);
		this.level = 0;
		setXpIsSet(false);
		this.xp = 0;
		setXpForLevelIsSet(false);
		this.xpForLevel = 0;
		setFoodIsSet(false);
		this.food = 0;
		setMaxFoodIsSet(false);
		this.maxFood = 0;
		setShoutIsSet(false);
		this.shout = 0;
		setMaxShoutIsSet(false);
		this.maxShout = 0;
		setGoldIsSet(false);
		this.gold = 0;
		setQpForLevelIsSet(false);
		this.qpForLevel = 0;
		setXpForCurrentLevelIsSet(false);
		this.xpForCurrentLevel = 0;
	}


	/**
	 * Returns the stored value whether or not hp is set. After construction or clear it is 0, so
	 * use isSetHp to tell an absent value from a real 0.
	 */
	public int getHp() {
		return this.hp;
	}

	/**
	 * Stores the value and marks it present. Returning this allows chaining, such as new
	 * StatUpdate().setHp(40).setMaxHp(50).
	 */
	public StatUpdate setHp(int hp) {
		this.hp = hp;
		this.setHpIsSet(true);
		return this;
	}

	/**
	 * Clears only the presence bit. The old number stays in hp and getHp still returns it, but
	 * write, equals, hashCode and toString now ignore it.
	 */
	public void unsetHp() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __HP_ISSET_ID);
	}

	/**
	 * Returns true if field hp is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetHp() {
		return EncodingUtils.testBit(__isset_bitfield, __HP_ISSET_ID);
	}

	/**
	 * Turns bit 0 on or off without touching hp. Calling it with true makes a value assigned
	 * straight to the public field visible to serialization.
	 */
	public void setHpIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __HP_ISSET_ID, value);
	}

	public int getMaxHp() {
		return this.maxHp;
	}

	public StatUpdate setMaxHp(int maxHp) {
		this.maxHp = maxHp;
		setMaxHpIsSet(true);
		return this;
	}

	public void unsetMaxHp() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAXHP_ISSET_ID);
	}

	/**
	 * Returns true if field maxHp is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetMaxHp() {
		return EncodingUtils.testBit(__isset_bitfield, __MAXHP_ISSET_ID);
	}

	public void setMaxHpIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAXHP_ISSET_ID, value);
	}

	public int getSp() {
		return this.sp;
	}

	public StatUpdate setSp(int sp) {
		this.sp = sp;
		setSpIsSet(true);
		return this;
	}

	public void unsetSp() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SP_ISSET_ID);
	}

	/**
	 * Returns true if field sp is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetSp() {
		return EncodingUtils.testBit(__isset_bitfield, __SP_ISSET_ID);
	}

	public void setSpIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SP_ISSET_ID, value);
	}

	public int getMaxSp() {
		return this.maxSp;
	}

	public StatUpdate setMaxSp(int maxSp) {
		this.maxSp = maxSp;
		setMaxSpIsSet(true);
		return this;
	}

	public void unsetMaxSp() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAXSP_ISSET_ID);
	}

	/**
	 * Returns true if field maxSp is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetMaxSp() {
		return EncodingUtils.testBit(__isset_bitfield, __MAXSP_ISSET_ID);
	}

	public void setMaxSpIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAXSP_ISSET_ID, value);
	}

	public short getLevel() {
		return this.level;
	}

	/**
	 * Takes a short, so an int argument needs a cast, as in setLevel((short) 7); a value above
	 * 32767 wraps when cast.
	 */
	public StatUpdate setLevel(short level) {
		this.level = level;
		setLevelIsSet(true);
		return this;
	}

	public void unsetLevel() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LEVEL_ISSET_ID);
	}

	/**
	 * Returns true if field level is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetLevel() {
		return EncodingUtils.testBit(__isset_bitfield, __LEVEL_ISSET_ID);
	}

	public void setLevelIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LEVEL_ISSET_ID, value);
	}

	public int getXp() {
		return this.xp;
	}

	public StatUpdate setXp(int xp) {
		this.xp = xp;
		setXpIsSet(true);
		return this;
	}

	public void unsetXp() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __XP_ISSET_ID);
	}

	/**
	 * Returns true if field xp is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetXp() {
		return EncodingUtils.testBit(__isset_bitfield, __XP_ISSET_ID);
	}

	public void setXpIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __XP_ISSET_ID, value);
	}

	public int getXpForLevel() {
		return this.xpForLevel;
	}

	public StatUpdate setXpForLevel(int xpForLevel) {
		this.xpForLevel = xpForLevel;
		setXpForLevelIsSet(true);
		return this;
	}

	public void unsetXpForLevel() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __XPFORLEVEL_ISSET_ID);
	}

	/**
	 * Returns true if field xpForLevel is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetXpForLevel() {
		return EncodingUtils.testBit(__isset_bitfield, __XPFORLEVEL_ISSET_ID);
	}

	public void setXpForLevelIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __XPFORLEVEL_ISSET_ID, value);
	}

	public int getFood() {
		return this.food;
	}

	public StatUpdate setFood(int food) {
		this.food = food;
		setFoodIsSet(true);
		return this;
	}

	public void unsetFood() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FOOD_ISSET_ID);
	}

	/**
	 * Returns true if field food is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetFood() {
		return EncodingUtils.testBit(__isset_bitfield, __FOOD_ISSET_ID);
	}

	public void setFoodIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FOOD_ISSET_ID, value);
	}

	public int getMaxFood() {
		return this.maxFood;
	}

	public StatUpdate setMaxFood(int maxFood) {
		this.maxFood = maxFood;
		setMaxFoodIsSet(true);
		return this;
	}

	public void unsetMaxFood() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAXFOOD_ISSET_ID);
	}

	/**
	 * Returns true if field maxFood is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetMaxFood() {
		return EncodingUtils.testBit(__isset_bitfield, __MAXFOOD_ISSET_ID);
	}

	public void setMaxFoodIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAXFOOD_ISSET_ID, value);
	}

	public int getShout() {
		return this.shout;
	}

	public StatUpdate setShout(int shout) {
		this.shout = shout;
		setShoutIsSet(true);
		return this;
	}

	public void unsetShout() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SHOUT_ISSET_ID);
	}

	/**
	 * Returns true if field shout is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetShout() {
		return EncodingUtils.testBit(__isset_bitfield, __SHOUT_ISSET_ID);
	}

	public void setShoutIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SHOUT_ISSET_ID, value);
	}

	public int getMaxShout() {
		return this.maxShout;
	}

	public StatUpdate setMaxShout(int maxShout) {
		this.maxShout = maxShout;
		setMaxShoutIsSet(true);
		return this;
	}

	public void unsetMaxShout() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAXSHOUT_ISSET_ID);
	}

	/**
	 * Returns true if field maxShout is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetMaxShout() {
		return EncodingUtils.testBit(__isset_bitfield, __MAXSHOUT_ISSET_ID);
	}

	public void setMaxShoutIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAXSHOUT_ISSET_ID, value);
	}

	public long getGold() {
		return this.gold;
	}

	/**
	 * Takes a long, so amounts beyond int range, such as 5000000000L, are kept whole and travel as
	 * I64 in both schemes.
	 */
	public StatUpdate setGold(long gold) {
		this.gold = gold;
		setGoldIsSet(true);
		return this;
	}

	public void unsetGold() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __GOLD_ISSET_ID);
	}

	/**
	 * Returns true if field gold is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetGold() {
		return EncodingUtils.testBit(__isset_bitfield, __GOLD_ISSET_ID);
	}

	public void setGoldIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __GOLD_ISSET_ID, value);
	}

	public int getQpForLevel() {
		return this.qpForLevel;
	}

	public StatUpdate setQpForLevel(int qpForLevel) {
		this.qpForLevel = qpForLevel;
		setQpForLevelIsSet(true);
		return this;
	}

	public void unsetQpForLevel() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __QPFORLEVEL_ISSET_ID);
	}

	/**
	 * Returns true if field qpForLevel is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetQpForLevel() {
		return EncodingUtils.testBit(__isset_bitfield, __QPFORLEVEL_ISSET_ID);
	}

	public void setQpForLevelIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __QPFORLEVEL_ISSET_ID, value);
	}

	public int getXpForCurrentLevel() {
		return this.xpForCurrentLevel;
	}

	public StatUpdate setXpForCurrentLevel(int xpForCurrentLevel) {
		this.xpForCurrentLevel = xpForCurrentLevel;
		setXpForCurrentLevelIsSet(true);
		return this;
	}

	public void unsetXpForCurrentLevel() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __XPFORCURRENTLEVEL_ISSET_ID);
	}

	/**
	 * Returns true if field xpForCurrentLevel is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetXpForCurrentLevel() {
		return EncodingUtils.testBit(__isset_bitfield, __XPFORCURRENTLEVEL_ISSET_ID);
	}

	public void setXpForCurrentLevelIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __XPFORCURRENTLEVEL_ISSET_ID, value);
	}

	/**
	 * Generic setter keyed by _Fields. A null value unsets the field; any other value is unboxed
	 * by a cast that must match the field's boxed type. For example, setFieldValue(LEVEL,
	 * Short.valueOf((short) 3)) sets level to 3, while passing Integer 3 throws
	 * ClassCastException.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case HP:
			if (value == null) {
				unsetHp();
			} else {
				setHp((Integer) value);
			}
			break;

		case MAX_HP:
			if (value == null) {
				unsetMaxHp();
			} else {
				setMaxHp((Integer) value);
			}
			break;

		case SP:
			if (value == null) {
				unsetSp();
			} else {
				setSp((Integer) value);
			}
			break;

		case MAX_SP:
			if (value == null) {
				unsetMaxSp();
			} else {
				setMaxSp((Integer) value);
			}
			break;

		// LEVEL needs a Short and GOLD a Long; every other case casts to Integer.
		case LEVEL:
			if (value == null) {
				unsetLevel();
			} else {
				setLevel((Short) value);
			}
			break;

		case XP:
			if (value == null) {
				unsetXp();
			} else {
				setXp((Integer) value);
			}
			break;

		case XP_FOR_LEVEL:
			if (value == null) {
				unsetXpForLevel();
			} else {
				setXpForLevel((Integer) value);
			}
			break;

		case FOOD:
			if (value == null) {
				unsetFood();
			} else {
				setFood((Integer) value);
			}
			break;

		case MAX_FOOD:
			if (value == null) {
				unsetMaxFood();
			} else {
				setMaxFood((Integer) value);
			}
			break;

		case SHOUT:
			if (value == null) {
				unsetShout();
			} else {
				setShout((Integer) value);
			}
			break;

		case MAX_SHOUT:
			if (value == null) {
				unsetMaxShout();
			} else {
				setMaxShout((Integer) value);
			}
			break;

		case GOLD:
			if (value == null) {
				unsetGold();
			} else {
				setGold((Long) value);
			}
			break;

		case QP_FOR_LEVEL:
			if (value == null) {
				unsetQpForLevel();
			} else {
				setQpForLevel((Integer) value);
			}
			break;

		case XP_FOR_CURRENT_LEVEL:
			if (value == null) {
				unsetXpForCurrentLevel();
			} else {
				setXpForCurrentLevel((Integer) value);
			}
			break;

		}
	}

	/**
	 * Boxes the current value even when the field is unset, so an absent hp comes back as 0; check
	 * isSet first to tell the two apart. A null field makes the switch throw NullPointerException.
	 */
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case HP:
			return Integer.valueOf(getHp());

		case MAX_HP:
			return Integer.valueOf(getMaxHp());

		case SP:
			return Integer.valueOf(getSp());

		case MAX_SP:
			return Integer.valueOf(getMaxSp());

		case LEVEL:
			return Short.valueOf(getLevel());

		case XP:
			return Integer.valueOf(getXp());

		case XP_FOR_LEVEL:
			return Integer.valueOf(getXpForLevel());

		case FOOD:
			return Integer.valueOf(getFood());

		case MAX_FOOD:
			return Integer.valueOf(getMaxFood());

		case SHOUT:
			return Integer.valueOf(getShout());

		case MAX_SHOUT:
			return Integer.valueOf(getMaxShout());

		case GOLD:
			return Long.valueOf(getGold());

		case QP_FOR_LEVEL:
			return Integer.valueOf(getQpForLevel());

		case XP_FOR_CURRENT_LEVEL:
			return Integer.valueOf(getXpForCurrentLevel());

		}
		// Reached only if a _Fields constant has no case above; each of the fourteen current
		// constants returns before this point.
		throw new IllegalStateException();
	}

	/**
	 * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
	 */
	public boolean isSet(_Fields field) {
		// Rejects null with IllegalArgumentException; getFieldValue and setFieldValue instead fail
		// with NullPointerException when their switch receives null.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case HP:
			return isSetHp();
		case MAX_HP:
			return isSetMaxHp();
		case SP:
			return isSetSp();
		case MAX_SP:
			return isSetMaxSp();
		case LEVEL:
			return isSetLevel();
		case XP:
			return isSetXp();
		case XP_FOR_LEVEL:
			return isSetXpForLevel();
		case FOOD:
			return isSetFood();
		case MAX_FOOD:
			return isSetMaxFood();
		case SHOUT:
			return isSetShout();
		case MAX_SHOUT:
			return isSetMaxShout();
		case GOLD:
			return isSetGold();
		case QP_FOR_LEVEL:
			return isSetQpForLevel();
		case XP_FOR_CURRENT_LEVEL:
			return isSetXpForCurrentLevel();
		}
		// As in getFieldValue, reached only by a constant with no case.
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object that) {
		// null, or anything that is not a StatUpdate, is unequal; a StatUpdate goes to the typed
		// overload below.
		if (that == null)
			return false;
		if (that instanceof StatUpdate)
			return this.equals((StatUpdate) that);
		return false;
	}

	/**
	 * Compares the fields in id order. A field unset in both objects counts as equal whatever its
	 * stored value, a field set in only one makes them unequal, and a field set in both must hold
	 * the same value. For example, after a.setHp(5) and then a.unsetHp(), a still equals a new
	 * StatUpdate, although a.hp is 5 and the other's is 0.
	 */
	public boolean equals(StatUpdate that) {
		if (that == null)
			return false;
		// Same reference is equal at once, which skips the fourteen field checks.
		if (this == that)
			return true;

		boolean this_present_hp = true && this.isSetHp();
		boolean that_present_hp = true && that.isSetHp();
		// Presence is checked before the value, so a leftover value in an unset field never
		// changes the result.
		if (this_present_hp || that_present_hp) {
			if (!(this_present_hp && that_present_hp))
				return false;
			if (this.hp != that.hp)
				return false;
		}

		boolean this_present_maxHp = true && this.isSetMaxHp();
		boolean that_present_maxHp = true && that.isSetMaxHp();
		if (this_present_maxHp || that_present_maxHp) {
			if (!(this_present_maxHp && that_present_maxHp))
				return false;
			if (this.maxHp != that.maxHp)
				return false;
		}

		boolean this_present_sp = true && this.isSetSp();
		boolean that_present_sp = true && that.isSetSp();
		if (this_present_sp || that_present_sp) {
			if (!(this_present_sp && that_present_sp))
				return false;
			if (this.sp != that.sp)
				return false;
		}

		boolean this_present_maxSp = true && this.isSetMaxSp();
		boolean that_present_maxSp = true && that.isSetMaxSp();
		if (this_present_maxSp || that_present_maxSp) {
			if (!(this_present_maxSp && that_present_maxSp))
				return false;
			if (this.maxSp != that.maxSp)
				return false;
		}

		boolean this_present_level = true && this.isSetLevel();
		boolean that_present_level = true && that.isSetLevel();
		if (this_present_level || that_present_level) {
			if (!(this_present_level && that_present_level))
				return false;
			if (this.level != that.level)
				return false;
		}

		boolean this_present_xp = true && this.isSetXp();
		boolean that_present_xp = true && that.isSetXp();
		if (this_present_xp || that_present_xp) {
			if (!(this_present_xp && that_present_xp))
				return false;
			if (this.xp != that.xp)
				return false;
		}

		boolean this_present_xpForLevel = true && this.isSetXpForLevel();
		boolean that_present_xpForLevel = true && that.isSetXpForLevel();
		if (this_present_xpForLevel || that_present_xpForLevel) {
			if (!(this_present_xpForLevel && that_present_xpForLevel))
				return false;
			if (this.xpForLevel != that.xpForLevel)
				return false;
		}

		boolean this_present_food = true && this.isSetFood();
		boolean that_present_food = true && that.isSetFood();
		if (this_present_food || that_present_food) {
			if (!(this_present_food && that_present_food))
				return false;
			if (this.food != that.food)
				return false;
		}

		boolean this_present_maxFood = true && this.isSetMaxFood();
		boolean that_present_maxFood = true && that.isSetMaxFood();
		if (this_present_maxFood || that_present_maxFood) {
			if (!(this_present_maxFood && that_present_maxFood))
				return false;
			if (this.maxFood != that.maxFood)
				return false;
		}

		boolean this_present_shout = true && this.isSetShout();
		boolean that_present_shout = true && that.isSetShout();
		if (this_present_shout || that_present_shout) {
			if (!(this_present_shout && that_present_shout))
				return false;
			if (this.shout != that.shout)
				return false;
		}

		boolean this_present_maxShout = true && this.isSetMaxShout();
		boolean that_present_maxShout = true && that.isSetMaxShout();
		if (this_present_maxShout || that_present_maxShout) {
			if (!(this_present_maxShout && that_present_maxShout))
				return false;
			if (this.maxShout != that.maxShout)
				return false;
		}

		boolean this_present_gold = true && this.isSetGold();
		boolean that_present_gold = true && that.isSetGold();
		if (this_present_gold || that_present_gold) {
			if (!(this_present_gold && that_present_gold))
				return false;
			if (this.gold != that.gold)
				return false;
		}

		boolean this_present_qpForLevel = true && this.isSetQpForLevel();
		boolean that_present_qpForLevel = true && that.isSetQpForLevel();
		if (this_present_qpForLevel || that_present_qpForLevel) {
			if (!(this_present_qpForLevel && that_present_qpForLevel))
				return false;
			if (this.qpForLevel != that.qpForLevel)
				return false;
		}

		boolean this_present_xpForCurrentLevel = true && this.isSetXpForCurrentLevel();
		boolean that_present_xpForCurrentLevel = true && that.isSetXpForCurrentLevel();
		if (this_present_xpForCurrentLevel || that_present_xpForCurrentLevel) {
			if (!(this_present_xpForCurrentLevel && that_present_xpForCurrentLevel))
				return false;
			if (this.xpForCurrentLevel != that.xpForCurrentLevel)
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Mixes in, for each field, a presence marker (131071 if set, 524287 if not) and, only
		// when the field is set, its value; each step multiplies the running total by 8191, with
		// normal int wrap-around. Leaving out unset values keeps it consistent with equals. For
		// example, with only hp = 3 set, the first step gives 1 * 8191 + 131071 = 139262, the
		// second gives 139262 * 8191 + 3 = 1140695045, and each later unset field adds its 524287
		// marker.
		int hashCode = 1;

		hashCode = hashCode * 8191 + (isSetHp() ? 131071 : 524287);
		if (isSetHp())
			hashCode = hashCode * 8191 + hp;

		hashCode = hashCode * 8191 + (isSetMaxHp() ? 131071 : 524287);
		if (isSetMaxHp())
			hashCode = hashCode * 8191 + maxHp;

		hashCode = hashCode * 8191 + (isSetSp() ? 131071 : 524287);
		if (isSetSp())
			hashCode = hashCode * 8191 + sp;

		hashCode = hashCode * 8191 + (isSetMaxSp() ? 131071 : 524287);
		if (isSetMaxSp())
			hashCode = hashCode * 8191 + maxSp;

		hashCode = hashCode * 8191 + (isSetLevel() ? 131071 : 524287);
		if (isSetLevel())
			hashCode = hashCode * 8191 + level;

		hashCode = hashCode * 8191 + (isSetXp() ? 131071 : 524287);
		if (isSetXp())
			hashCode = hashCode * 8191 + xp;

		hashCode = hashCode * 8191 + (isSetXpForLevel() ? 131071 : 524287);
		if (isSetXpForLevel())
			hashCode = hashCode * 8191 + xpForLevel;

		hashCode = hashCode * 8191 + (isSetFood() ? 131071 : 524287);
		if (isSetFood())
			hashCode = hashCode * 8191 + food;

		hashCode = hashCode * 8191 + (isSetMaxFood() ? 131071 : 524287);
		if (isSetMaxFood())
			hashCode = hashCode * 8191 + maxFood;

		hashCode = hashCode * 8191 + (isSetShout() ? 131071 : 524287);
		if (isSetShout())
			hashCode = hashCode * 8191 + shout;

		hashCode = hashCode * 8191 + (isSetMaxShout() ? 131071 : 524287);
		if (isSetMaxShout())
			hashCode = hashCode * 8191 + maxShout;

		hashCode = hashCode * 8191 + (isSetGold() ? 131071 : 524287);
		// gold is a long, so TBaseHelper folds it into an int before it is mixed in; the short
		// level is widened to int and added directly.
		if (isSetGold())
			hashCode = hashCode * 8191 + TBaseHelper.hashCode(gold);

		hashCode = hashCode * 8191 + (isSetQpForLevel() ? 131071 : 524287);
		if (isSetQpForLevel())
			hashCode = hashCode * 8191 + qpForLevel;

		hashCode = hashCode * 8191 + (isSetXpForCurrentLevel() ? 131071 : 524287);
		if (isSetXpForCurrentLevel())
			hashCode = hashCode * 8191 + xpForCurrentLevel;

		return hashCode;
	}

	@Override
	public int compareTo(StatUpdate other) {
		// Orders by the fields in id order. For each one, presence is compared first: Boolean
		// order puts false before true, so an instance missing the field sorts before one that has
		// it. Values are compared only when both have the field, and the first difference decides.
		// A null other throws NullPointerException at getClass, and a subclass instance is ordered
		// by class name instead.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		lastComparison = Boolean.valueOf(isSetHp()).compareTo(other.isSetHp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		// Checking only this side is enough here, because the presence comparison above already
		// returned unless both sides agree.
		if (isSetHp()) {
			// Numeric comparison: hp 3 against hp 7 gives a negative result, and the fields after
			// hp are not looked at.
			lastComparison = TBaseHelper.compareTo(hp, other.hp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMaxHp()).compareTo(
				other.isSetMaxHp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMaxHp()) {
			lastComparison = TBaseHelper.compareTo(maxHp, other.maxHp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSp()).compareTo(other.isSetSp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSp()) {
			lastComparison = TBaseHelper.compareTo(sp, other.sp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMaxSp()).compareTo(
				other.isSetMaxSp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMaxSp()) {
			lastComparison = TBaseHelper.compareTo(maxSp, other.maxSp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetLevel()).compareTo(
				other.isSetLevel());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetLevel()) {
			lastComparison = TBaseHelper.compareTo(level, other.level);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetXp()).compareTo(
				other.isSetXp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetXp()) {
			lastComparison = TBaseHelper.compareTo(xp, other.xp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetXpForLevel()).compareTo(
				other.isSetXpForLevel());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetXpForLevel()) {
			lastComparison = TBaseHelper.compareTo(xpForLevel, other.xpForLevel);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetFood()).compareTo(
				other.isSetFood());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetFood()) {
			lastComparison = TBaseHelper.compareTo(food, other.food);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMaxFood()).compareTo(
				other.isSetMaxFood());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMaxFood()) {
			lastComparison = TBaseHelper.compareTo(maxFood, other.maxFood);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetShout()).compareTo(
				other.isSetShout());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetShout()) {
			lastComparison = TBaseHelper.compareTo(shout, other.shout);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMaxShout()).compareTo(
				other.isSetMaxShout());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMaxShout()) {
			lastComparison = TBaseHelper.compareTo(maxShout, other.maxShout);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetGold()).compareTo(
				other.isSetGold());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetGold()) {
			// gold is compared as a long, so values beyond int range still order correctly.
			lastComparison = TBaseHelper.compareTo(gold, other.gold);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetQpForLevel()).compareTo(
				other.isSetQpForLevel());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetQpForLevel()) {
			lastComparison = TBaseHelper.compareTo(qpForLevel, other.qpForLevel);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetXpForCurrentLevel()).compareTo(
				other.isSetXpForCurrentLevel());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetXpForCurrentLevel()) {
			lastComparison = TBaseHelper.compareTo(xpForCurrentLevel, other.xpForCurrentLevel);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	/**
	 * Returns null for ids outside 1 to 14, as findByThriftId does.
	 */
	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	/**
	 * Reads through the scheme that matches the protocol. Neither scheme clears flags first, so
	 * reading into a used object keeps the earlier values and presence bits of fields the input
	 * does not carry.
	 */
	public void read(TProtocol iprot) throws TException {
		scheme(iprot).read(iprot, this);
	}

	/**
	 * Writes only set fields, in the tagged or tuple layout the protocol's scheme calls for.
	 */
	public void write(TProtocol oprot) throws TException {
		scheme(oprot).write(oprot, this);
	}

	@Override
	public String toString() {
		// Lists only set fields, in id order, as name:value pairs; first keeps ", " from appearing
		// before the first entry. For example, hp = 10 and gold = 5 give StatUpdate(hp:10,
		// gold:5), and an object with nothing set gives StatUpdate().
		StringBuilder sb = new StringBuilder("StatUpdate(");
		boolean first = true;

		if (isSetHp()) {
			sb.append("hp:");
			sb.append(this.hp);
			first = false;
		}
		if (isSetMaxHp()) {
			if (!first)
				sb.append(", ");
			sb.append("maxHp:");
			sb.append(this.maxHp);
			first = false;
		}
		if (isSetSp()) {
			if (!first)
				sb.append(", ");
			sb.append("sp:");
			sb.append(this.sp);
			first = false;
		}
		if (isSetMaxSp()) {
			if (!first)
				sb.append(", ");
			sb.append("maxSp:");
			sb.append(this.maxSp);
			first = false;
		}
		if (isSetLevel()) {
			if (!first)
				sb.append(", ");
			sb.append("level:");
			sb.append(this.level);
			first = false;
		}
		if (isSetXp()) {
			if (!first)
				sb.append(", ");
			sb.append("xp:");
			sb.append(this.xp);
			first = false;
		}
		if (isSetXpForLevel()) {
			if (!first)
				sb.append(", ");
			sb.append("xpForLevel:");
			sb.append(this.xpForLevel);
			first = false;
		}
		if (isSetFood()) {
			if (!first)
				sb.append(", ");
			sb.append("food:");
			sb.append(this.food);
			first = false;
		}
		if (isSetMaxFood()) {
			if (!first)
				sb.append(", ");
			sb.append("maxFood:");
			sb.append(this.maxFood);
			first = false;
		}
		if (isSetShout()) {
			if (!first)
				sb.append(", ");
			sb.append("shout:");
			sb.append(this.shout);
			first = false;
		}
		if (isSetMaxShout()) {
			if (!first)
				sb.append(", ");
			sb.append("maxShout:");
			sb.append(this.maxShout);
			first = false;
		}
		if (isSetGold()) {
			if (!first)
				sb.append(", ");
			sb.append("gold:");
			sb.append(this.gold);
			first = false;
		}
		if (isSetQpForLevel()) {
			if (!first)
				sb.append(", ");
			sb.append("qpForLevel:");
			sb.append(this.qpForLevel);
			first = false;
		}
		if (isSetXpForCurrentLevel()) {
			if (!first)
				sb.append(", ");
			sb.append("xpForCurrentLevel:");
			sb.append(this.xpForCurrentLevel);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Has nothing to check because every field is optional. Both schemes call it, after reading
	 * and before writing, so a check added here runs on both paths.
	 */
	public void validate() throws TException {
	}

	/**
	 * Java serialization hook: writes the object as a compact-protocol Thrift struct straight into
	 * the object stream, and rethrows any TException as an IOException that carries it as the
	 * cause.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		try {
			// Clears the presence flags before reading, so the new object marks as set only the
			// fields found in the stream.
			__isset_bitfield = 0;
			// TCompactProtocol reports StandardScheme, so this uses the standard read, which
			// matches the tagged format that writeObject produced.
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	@SuppressWarnings("unchecked")
	private static <S extends IScheme> S scheme(TProtocol proto) {
		// Any protocol whose getScheme is not StandardScheme gets the tuple scheme; the unchecked
		// cast lets read and write call the result directly.
		return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY
				: TUPLE_SCHEME_FACTORY).getScheme();
	}

	private static class StatUpdateStandardSchemeFactory implements
			SchemeFactory {
		public StatUpdateStandardScheme getScheme() {
			return new StatUpdateStandardScheme();
		}
	}

	/**
	 * Tagged layout: each set value goes out with its field id and type, so a reader can skip ids
	 * it does not know and still stay in step.
	 */
	private static class StatUpdateStandardScheme extends
			StandardScheme<StatUpdate> {

		public void read(TProtocol iprot, StatUpdate struct) throws TException {
			TField schemeField;
			iprot.readStructBegin();
			// Reads field headers until a STOP header. A known id with the expected type is stored
			// and marked set. A known id with another type, or any unknown id, is passed over with
			// TProtocolUtil.skip so the stream stays aligned. For example, id 5 arriving as I32
			// instead of I16 leaves level and its flag unchanged.
			while (true) {
				schemeField = iprot.readFieldBegin();
				if (schemeField.type == TType.STOP) {
					break;
				}
				switch (schemeField.id) {
				case 1:
					if (schemeField.type == TType.I32) {
						struct.hp = iprot.readI32();
						struct.setHpIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2:
					if (schemeField.type == TType.I32) {
						struct.maxHp = iprot.readI32();
						struct.setMaxHpIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3:
					if (schemeField.type == TType.I32) {
						struct.sp = iprot.readI32();
						struct.setSpIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4:
					if (schemeField.type == TType.I32) {
						struct.maxSp = iprot.readI32();
						struct.setMaxSpIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 5:
					if (schemeField.type == TType.I16) {
						struct.level = iprot.readI16();
						struct.setLevelIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 6:
					if (schemeField.type == TType.I32) {
						struct.xp = iprot.readI32();
						struct.setXpIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 7:
					if (schemeField.type == TType.I32) {
						struct.xpForLevel = iprot.readI32();
						struct.setXpForLevelIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 8:
					if (schemeField.type == TType.I32) {
						struct.food = iprot.readI32();
						struct.setFoodIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 9:
					if (schemeField.type == TType.I32) {
						struct.maxFood = iprot.readI32();
						struct.setMaxFoodIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 10:
					if (schemeField.type == TType.I32) {
						struct.shout = iprot.readI32();
						struct.setShoutIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 11:
					if (schemeField.type == TType.I32) {
						struct.maxShout = iprot.readI32();
						struct.setMaxShoutIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 12:
					if (schemeField.type == TType.I64) {
						struct.gold = iprot.readI64();
						struct.setGoldIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 13:
					if (schemeField.type == TType.I32) {
						struct.qpForLevel = iprot.readI32();
						struct.setQpForLevelIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 14:
					if (schemeField.type == TType.I32) {
						struct.xpForCurrentLevel = iprot.readI32();
						struct.setXpForCurrentLevelIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				// Ids outside 1 to 14 are skipped whatever their type, so input with more fields
				// still loads.
				default:
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				// Closes every field, including skipped ones, before the next header is read.
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			// Runs after readStructEnd, once the whole struct has been consumed.
			struct.validate();
		}

		public void write(TProtocol oprot, StatUpdate struct)
				throws TException {
			// Validates first, then writes the set fields in ascending id order. Unset fields
			// produce no bytes at all, so an empty object is just the struct markers and a stop.
			struct.validate();

			oprot.writeStructBegin(STRUCT_DESC);
			if (struct.isSetHp()) {
				oprot.writeFieldBegin(HP_FIELD_DESC);
				oprot.writeI32(struct.hp);
				oprot.writeFieldEnd();
			}
			if (struct.isSetMaxHp()) {
				oprot.writeFieldBegin(MAX_HP_FIELD_DESC);
				oprot.writeI32(struct.maxHp);
				oprot.writeFieldEnd();
			}
			if (struct.isSetSp()) {
				oprot.writeFieldBegin(SP_FIELD_DESC);
				oprot.writeI32(struct.sp);
				oprot.writeFieldEnd();
			}
			if (struct.isSetMaxSp()) {
				oprot.writeFieldBegin(MAX_SP_FIELD_DESC);
				oprot.writeI32(struct.maxSp);
				oprot.writeFieldEnd();
			}
			if (struct.isSetLevel()) {
				oprot.writeFieldBegin(LEVEL_FIELD_DESC);
				oprot.writeI16(struct.level);
				oprot.writeFieldEnd();
			}
			if (struct.isSetXp()) {
				oprot.writeFieldBegin(XP_FIELD_DESC);
				oprot.writeI32(struct.xp);
				oprot.writeFieldEnd();
			}
			if (struct.isSetXpForLevel()) {
				oprot.writeFieldBegin(XP_FOR_LEVEL_FIELD_DESC);
				oprot.writeI32(struct.xpForLevel);
				oprot.writeFieldEnd();
			}
			if (struct.isSetFood()) {
				oprot.writeFieldBegin(FOOD_FIELD_DESC);
				oprot.writeI32(struct.food);
				oprot.writeFieldEnd();
			}
			if (struct.isSetMaxFood()) {
				oprot.writeFieldBegin(MAX_FOOD_FIELD_DESC);
				oprot.writeI32(struct.maxFood);
				oprot.writeFieldEnd();
			}
			if (struct.isSetShout()) {
				oprot.writeFieldBegin(SHOUT_FIELD_DESC);
				oprot.writeI32(struct.shout);
				oprot.writeFieldEnd();
			}
			if (struct.isSetMaxShout()) {
				oprot.writeFieldBegin(MAX_SHOUT_FIELD_DESC);
				oprot.writeI32(struct.maxShout);
				oprot.writeFieldEnd();
			}
			if (struct.isSetGold()) {
				oprot.writeFieldBegin(GOLD_FIELD_DESC);
				oprot.writeI64(struct.gold);
				oprot.writeFieldEnd();
			}
			if (struct.isSetQpForLevel()) {
				oprot.writeFieldBegin(QP_FOR_LEVEL_FIELD_DESC);
				oprot.writeI32(struct.qpForLevel);
				oprot.writeFieldEnd();
			}
			if (struct.isSetXpForCurrentLevel()) {
				oprot.writeFieldBegin(XP_FOR_CURRENT_LEVEL_FIELD_DESC);
				oprot.writeI32(struct.xpForCurrentLevel);
				oprot.writeFieldEnd();
			}
			// The stop marker ends the standard reader's loop; without it, the reader would go on
			// reading headers past this struct.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

	private static class StatUpdateTupleSchemeFactory implements
			SchemeFactory {
		public StatUpdateTupleScheme getScheme() {
			return new StatUpdateTupleScheme();
		}
	}

	/**
	 * Tuple layout: no field ids or types, only a 14-bit presence mask followed by the set values
	 * in id order. The writer and reader must agree exactly on field count, order and value
	 * widths, because nothing in the data marks where one value ends.
	 */
	private static class StatUpdateTupleScheme extends TupleScheme<StatUpdate> {

		@Override
		public void write(TProtocol prot, StatUpdate struct)
				throws TException {
			// The cast throws ClassCastException unless the protocol is a TTupleProtocol; scheme()
			// picks this scheme only for protocols that do not report StandardScheme.
			TTupleProtocol oprot = (TTupleProtocol) prot;
			// Bit n follows isset id n; for example, hp and gold set turns on bits 0 and 11.
			BitSet optionals = new BitSet();
			if (struct.isSetHp()) {
				optionals.set(0);
			}
			if (struct.isSetMaxHp()) {
				optionals.set(1);
			}
			if (struct.isSetSp()) {
				optionals.set(2);
			}
			if (struct.isSetMaxSp()) {
				optionals.set(3);
			}
			if (struct.isSetLevel()) {
				optionals.set(4);
			}
			if (struct.isSetXp()) {
				optionals.set(5);
			}
			if (struct.isSetXpForLevel()) {
				optionals.set(6);
			}
			if (struct.isSetFood()) {
				optionals.set(7);
			}
			if (struct.isSetMaxFood()) {
				optionals.set(8);
			}
			if (struct.isSetShout()) {
				optionals.set(9);
			}
			if (struct.isSetMaxShout()) {
				optionals.set(10);
			}
			if (struct.isSetGold()) {
				optionals.set(11);
			}
			if (struct.isSetQpForLevel()) {
				optionals.set(12);
			}
			if (struct.isSetXpForCurrentLevel()) {
				optionals.set(13);
			}
			// Writes the mask as exactly 14 bits, and the read side asks for the same 14. With hp
			// and gold set, the values that follow are one I32 for hp and then one I64 for gold.
			oprot.writeBitSet(optionals, 14);
			// Values go out in the same order as the mask bits, so the reader can take them one
			// after another with no tags.
			if (struct.isSetHp()) {
				oprot.writeI32(struct.hp);
			}
			if (struct.isSetMaxHp()) {
				oprot.writeI32(struct.maxHp);
			}
			if (struct.isSetSp()) {
				oprot.writeI32(struct.sp);
			}
			if (struct.isSetMaxSp()) {
				oprot.writeI32(struct.maxSp);
			}
			if (struct.isSetLevel()) {
				oprot.writeI16(struct.level);
			}
			if (struct.isSetXp()) {
				oprot.writeI32(struct.xp);
			}
			if (struct.isSetXpForLevel()) {
				oprot.writeI32(struct.xpForLevel);
			}
			if (struct.isSetFood()) {
				oprot.writeI32(struct.food);
			}
			if (struct.isSetMaxFood()) {
				oprot.writeI32(struct.maxFood);
			}
			if (struct.isSetShout()) {
				oprot.writeI32(struct.shout);
			}
			if (struct.isSetMaxShout()) {
				oprot.writeI32(struct.maxShout);
			}
			if (struct.isSetGold()) {
				oprot.writeI64(struct.gold);
			}
			if (struct.isSetQpForLevel()) {
				oprot.writeI32(struct.qpForLevel);
			}
			if (struct.isSetXpForCurrentLevel()) {
				oprot.writeI32(struct.xpForCurrentLevel);
			}
		}

		@Override
		public void read(TProtocol prot, StatUpdate struct)
				throws TException {
			TTupleProtocol iprot = (TTupleProtocol) prot;
			// Reads the 14-bit mask, then each flagged value in the writer's order, setting its
			// presence bit as it goes. Fields whose bit is clear keep whatever value and flag they
			// had before.
			BitSet incoming = iprot.readBitSet(14);
			if (incoming.get(0)) {
				struct.hp = iprot.readI32();
				struct.setHpIsSet(true);
			}
			if (incoming.get(1)) {
				struct.maxHp = iprot.readI32();
				struct.setMaxHpIsSet(true);
			}
			if (incoming.get(2)) {
				struct.sp = iprot.readI32();
				struct.setSpIsSet(true);
			}
			if (incoming.get(3)) {
				struct.maxSp = iprot.readI32();
				struct.setMaxSpIsSet(true);
			}
			if (incoming.get(4)) {
				// level is read with readI16 to match writeI16 on the write side; reading any
				// other width would shift every value read after it.
				struct.level = iprot.readI16();
				struct.setLevelIsSet(true);
			}
			if (incoming.get(5)) {
				struct.xp = iprot.readI32();
				struct.setXpIsSet(true);
			}
			if (incoming.get(6)) {
				struct.xpForLevel = iprot.readI32();
				struct.setXpForLevelIsSet(true);
			}
			if (incoming.get(7)) {
				struct.food = iprot.readI32();
				struct.setFoodIsSet(true);
			}
			if (incoming.get(8)) {
				struct.maxFood = iprot.readI32();
				struct.setMaxFoodIsSet(true);
			}
			if (incoming.get(9)) {
				struct.shout = iprot.readI32();
				struct.setShoutIsSet(true);
			}
			if (incoming.get(10)) {
				struct.maxShout = iprot.readI32();
				struct.setMaxShoutIsSet(true);
			}
			if (incoming.get(11)) {
				// gold is the one 64-bit value in the tuple; its width has to match writeI64 for
				// the qpForLevel and xpForCurrentLevel values after it to line up.
				struct.gold = iprot.readI64();
				struct.setGoldIsSet(true);
			}
			if (incoming.get(12)) {
				struct.qpForLevel = iprot.readI32();
				struct.setQpForLevelIsSet(true);
			}
			if (incoming.get(13)) {
				struct.xpForCurrentLevel = iprot.readI32();
				struct.setXpForCurrentLevelIsSet(true);
			}
		}
	}

}
