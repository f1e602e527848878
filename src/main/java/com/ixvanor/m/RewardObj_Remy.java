/*
 * Pairs a placement id with a callback of any type in one mutable holder.
 */
package com.ixvanor.m;

public class RewardObj_Remy
{
    public String placementId = "";
    public Object callback = null;

    public RewardObj_Remy(){}
    public RewardObj_Remy( String pId, Object c )
    {
        this.placementId = pId;
        this.callback = c;
    }
}
