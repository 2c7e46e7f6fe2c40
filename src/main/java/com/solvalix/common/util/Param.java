package com.solvalix.common.util;

// Coefficients of the line a*x + b*y + c = 0, built by MathUtility.calParam.
public class Param {
	public double a;
	public double b;
	public double c;

	public Param(double a, double b, double c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
