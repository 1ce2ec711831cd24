/*
 * Scale weight units; setScaleUnit sends each constant's ordinal, with KG as 0.
 */
package com.belnolix.fitblekit.API.NewScale;

/** 测量单位类型*/
public enum FBKWeightUnits{
	WeightUnitsKG, 
	WeightUnitsLB, 
	WeightUnitsST,
	WeightUnitsJin
}
