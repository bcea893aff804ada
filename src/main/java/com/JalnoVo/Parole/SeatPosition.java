/*
 * Four seat positions; their declaration order fixes each constant's ordinal.
 */
package com.JalnoVo.Parole;

public enum SeatPosition
{
  Vater,
  Vorne,
  Hinten,
  Auto;
}
