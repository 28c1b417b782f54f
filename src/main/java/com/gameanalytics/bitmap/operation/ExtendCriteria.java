/*
 * Adds group by and order by text to the condition built by Criteria. Field lists come from the
 * setters or the chainable groupby and orderby, getExtendString turns them into text, and getWhere
 * puts that text after the superclass condition, so grouping comes before ordering.
 */
package com.gameanalytics.bitmap.operation;

import java.util.List;

/**
 * 扩展ExtendCriteria，支持 group by 和 order by
 */
public class ExtendCriteria extends Criteria {

	/**
	 * The extension goes after the superclass condition; with no group or order fields nothing is
	 * added.
	 */
	@Override
	public StringBuffer getWhere() {
		StringBuffer sb = super.getWhere();
		sb.append(getExtendString());
		return sb;
	}

	public ExtendCriteria(String table) {
		super(table);
	}
	private List<OrderField> orderFieldList;

	public List<OrderField> getOrderFieldList() {
		return orderFieldList;
	}

	public void setOrderFieldList(List<OrderField> orderFieldList) {
		this.orderFieldList = orderFieldList;
	}

	private List<Field> groupFieldList;

	public List<Field> getGroupFieldList() {
		return groupFieldList;
	}

	public void setGroupFieldList(List<Field> groupFieldList) {
		this.groupFieldList = groupFieldList;
	}

	public ExtendCriteria groupby(List<Field> fieldList) {
		this.groupFieldList = fieldList;
		return this;
	}

	public ExtendCriteria orderby(List<OrderField> fieldList) {
		this.orderFieldList = fieldList;
		return this;
	}

	/**
	 * A list that is null or empty is skipped; otherwise names are joined with commas, so group
	 * [x, y] with order [a ESC, b DESC] gives " group by x,y order by a,b desc ".
	 */
	public StringBuffer getExtendString() {
		StringBuffer sb = new StringBuffer();
		if (groupFieldList != null && groupFieldList.size() > 0) {
			sb.append(" group by ");
			for (Field f : groupFieldList) {
				sb.append(f.getFieldName() + ",");
			}
			// Drops the comma left after the last field.
			sb.deleteCharAt(sb.length() - 1);
		}
		if (orderFieldList != null && orderFieldList.size() > 0) {
			sb.append(" order by ");
			for (OrderField f : orderFieldList) {
				sb.append(f.getFieldName());
				// ESC adds no suffix, so only DESC changes the text; the space after desc stays
				// because only the trailing comma is removed.
				if (f.orderType == OrderType.DESC) {
					sb.append(" desc ");
				}
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Each helper is built on this, so the class name shows once per clause after the
		// superclass text.
		sb.append(super.toString() + " ");
		sb.append(com.google.common.base.Objects.toStringHelper(this).add("groupby", groupFieldList));
		sb.append(com.google.common.base.Objects.toStringHelper(this).add("orderby", orderFieldList));
		return sb.toString();
	}

	public static enum OrderType {
		ESC, DESC;
	}

	public static class OrderField extends Field {
		private OrderType orderType;

		public String toString() {
			return com.google.common.base.Objects.toStringHelper(this).add("fieldName", getFieldName()).add("orderType", orderType).toString();
		}

		public OrderField(String fieldName, OrderType orderType) {
			super(fieldName);
			this.orderType = orderType;
		}

		/**
		 * A field with no explicit order gets ESC, which writes no direction.
		 */
		public OrderField(String fieldName) {
			this(fieldName, OrderType.ESC);
		}

		public OrderType getOrderType() {
			return orderType;
		}

		public void setOrderType(OrderType orderType) {
			this.orderType = orderType;
		}
	}

	public static class Field {
		private String fieldName;

		public Field(String fieldName) {
			this.fieldName = fieldName;
		}

		public String getFieldName() {
			return fieldName;
		}

		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public String toString() {
			return com.google.common.base.Objects.toStringHelper(this).add("fieldName", getFieldName()).toString();
		}
	}
}
