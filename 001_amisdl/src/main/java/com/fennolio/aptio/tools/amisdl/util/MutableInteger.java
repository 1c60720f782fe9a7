/*
 * Holds an int that code sharing one reference can read, set, or raise and lower in place by given
 * amounts.
 */
package com.fennolio.aptio.tools.amisdl.util;

public class MutableInteger {
  int val;

  public MutableInteger() {
    val = 0;
  }
  public MutableInteger(int i) {
	val = i;
  }

  public void increment(int i) {
    val += i;
  }
  public void decrement(int i) {
    val -= i;
  }
  public void setValue(int i) {
    val = i;
  }
  public int getValue() {
    return val;
  }
}
