/*
 * Marker interface that adds no members to AndroidActivityWrapper's state-change callback type.
 */
package com.adobe.air;

public abstract interface KeyboardSizeStateChangeCallback
  extends AndroidActivityWrapper.StateChangeCallback
{
}
