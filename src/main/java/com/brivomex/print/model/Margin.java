/*
 * Bean of four nullable Double page margins, filled through the all-sides constructor or the
 * setters. It holds no unit of its own: the tests send a top of 127 with unit MM, which is exactly
 * five inches.
 */
package com.brivomex.print.model;

public class Margin {

  private Double top;

  private Double bottom;

  private Double left;

  private Double right;

  public Margin() {
  }

  public Margin(Double top, Double bottom, Double left, Double right) {
    this.top = top;
    this.bottom = bottom;
    this.left = left;
    this.right = right;
  }

  public Double getTop() {
    return top;
  }

  public Double getBottom() {
    return bottom;
  }

  public Double getLeft() {
    return left;
  }

  public Double getRight() {
    return right;
  }

  public void setTop(Double top) {
    this.top = top;
  }

  public void setBottom(Double bottom) {
    this.bottom = bottom;
  }

  public void setLeft(Double left) {
    this.left = left;
  }

  public void setRight(Double right) {
    this.right = right;
  }
}
