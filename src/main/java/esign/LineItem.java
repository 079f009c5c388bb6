/*
 * Holds the data of one priced line as plain mutable fields, with no checks in any setter.
 * getTotal derives the line amount from unit price and quantity alone, and copyTo overwrites
 * another instance with every field of this one.
 */
package esign;

import java.math.BigDecimal;

public class LineItem
{
    /**
     * The no-argument constructor sets -1 here; setId accepts any value.
     */
    private int id;
    private String code;
    private String name;
    private BigDecimal unitPrice;
    private String unit;
    private BigDecimal quantity;
    private String currency;
    private BigDecimal discount;
    private BigDecimal tax;
    private String comment;
    private int sortOrder;
    private boolean enabled;
    
    /**
     * Every other field stays null, zero or false.
     */
    public LineItem() {
        id = -1;
    }
    
    /**
     * sortOrder and enabled are not parameters, so they stay 0 and false.
     */
    public LineItem(final int id, final String code, final String name, final BigDecimal unitPrice, final String unit, final BigDecimal quantity, final String currency, final BigDecimal discount, final BigDecimal tax, final String comment) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.unitPrice = unitPrice;
        this.unit = unit;
        this.quantity = quantity;
        this.currency = currency;
        this.discount = discount;
        this.tax = tax;
        this.comment = comment;
    }
    
    public final int getId() {
        return id;
    }
    
    public final void setId(final int id) {
        this.id = id;
    }
    
    public final String getCode() {
        return code;
    }
    
    public final void setCode(final String code) {
        this.code = code;
    }
    
    public final String getName() {
        return name;
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    public final BigDecimal getUnitPrice() {
        return unitPrice;
    }
    
    public final void setUnitPrice(final BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }
    
    public final String getCurrency() {
        return currency;
    }
    
    public final void setCurrency(final String currency) {
        this.currency = currency;
    }
    
    public final String getUnit() {
        return unit;
    }
    
    public final void setUnit(final String unit) {
        this.unit = unit;
    }
    
    public final BigDecimal getQuantity() {
        return quantity;
    }
    
    public final void setQuantity(final BigDecimal quantity) {
        this.quantity = quantity;
    }
    
    /**
     * Multiplies unit price by quantity with BigDecimal's exact scale; discount and tax are not
     * applied. If either operand is null the result is zero rather than an exception. Example:
     * 2.50 × 3 gives 7.50, scale 2.
     */
    public final BigDecimal getTotal() {
        if (quantity != null && unitPrice != null) {
            return unitPrice.multiply(quantity);
        }
        return new BigDecimal(0);
    }
    
    public final BigDecimal getDiscount() {
        return discount;
    }
    
    public final void setDiscount(final BigDecimal discount) {
        this.discount = discount;
    }
    
    public final String getComment() {
        return comment;
    }
    
    public final void setComment(final String comment) {
        this.comment = comment;
    }
    
    public final BigDecimal getTax() {
        return tax;
    }
    
    public final void setTax(final BigDecimal tax) {
        this.tax = tax;
    }
    
    public final int getSortOrder() {
        return sortOrder;
    }
    
    public final void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * Overwrites all twelve fields of dest, id included, so dest ends up holding the same values.
     * The String and BigDecimal fields are shared references to immutable values. A null dest
     * throws NullPointerException.
     */
    public final void copyTo(final LineItem dest) {
        dest.id = id;
        dest.code = code;
        dest.name = name;
        dest.unitPrice = unitPrice;
        dest.unit = unit;
        dest.quantity = quantity;
        dest.currency = currency;
        dest.discount = discount;
        dest.comment = comment;
        dest.tax = tax;
        dest.sortOrder = sortOrder;
        dest.enabled = enabled;
    }
}
