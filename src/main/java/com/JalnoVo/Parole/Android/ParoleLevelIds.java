package com.JalnoVo.Parole.Android;

public final class ParoleLevelIds
{
	public static final int paroleLevel;

	static
	{
		// Assigned in a static block rather than the declaration, so the field is not a
		// compile-time constant and is not inlined into callers.
		paroleLevel = 0x7f0b000a;
	}
}
