/*
 * Supplies the value CCompareUtil.sort orders by; its runtime type must match the fieldType given
 * to the sort.
 */
package com.travel.woqu.util.compare;

public interface ICompare {

	public Object getCompareField();

}
