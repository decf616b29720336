/*
 * Describes a page's size, measuring unit, orientation and margin, and its two constructors apply
 * different defaults.
 */
package com.brivomex.print.model;

import com.brivomex.print.model.enums.Orientation;
import com.brivomex.print.model.enums.Unit;

public class PageConfig {

  private Double width;

  private Double height;

  private Unit unit;

  private Orientation orientation;

  private Margin margin;

  /**
   * Only the unit gets a default here, MM; width, height, orientation and margin stay null until
   * set.
   */
  public PageConfig() {
    this.unit = Unit.MM;
  }

  /**
   * A null width or height becomes 0.0 and a null unit becomes INCH, so new PageConfig(null, null,
   * null, o, m) is 0.0 by 0.0 inches; orientation and margin are kept as passed, even if null.
   */
  public PageConfig(Double width, Double height, Unit unit, Orientation orientation, Margin margin) {
    this.width = width == null ? 0.0 : width;
    this.height = height == null ? 0.0 : height;
    this.unit = unit == null ? Unit.INCH : unit;
    this.orientation = orientation;
    this.margin = margin;
  }

  public Double getWidth() {
    return width;
  }

  public Double getHeight() {
    return height;
  }

  public Unit getUnit() {
    return unit;
  }

  public Orientation getOrientation() {
    return orientation;
  }

  public Margin getMargin() {
    return margin;
  }

  /**
   * The setters apply none of the constructor defaults, so setWidth(null) leaves the width null.
   */
  public void setWidth(Double width) {
    this.width = width;
  }

  public void setHeight(Double height) {
    this.height = height;
  }

  public void setUnit(Unit unit) {
    this.unit = unit;
  }

  public void setOrientation(Orientation orientation) {
    this.orientation = orientation;
  }

  public void setMargin(Margin margin) {
    this.margin = margin;
  }
}
