package com.android.vivino.requestbodies;

/**
 * The empty body of a new vintage; the wine and year are in the path.
 */
public class CreateNewVintageBody {
}
