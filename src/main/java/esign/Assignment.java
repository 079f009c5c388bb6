package esign;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * A quote: for a customer and a building project, made by a sales representative, with its
 * sections of quote lines, the totals and the texts before and after the lines. Stored in the
 * quote database by id; the quote document lies at the XML path and its printout at the PDF path
 * (both relative to the user data folder).
 */
public final class Assignment
{
    private String id;
    private Date creationDate;
    private ContactInfo customer;
    private BuildingProject buildingProject;
    private Individual salesRepresentative;
    private BigDecimal subTotal;
    private BigDecimal grandTotal;
    private String firstTextSection;
    private String lastTextSection;
    private ArrayList sections = new ArrayList();
    private String pdfPath;
    private String xmlPath;

    public Assignment()
    {
    }

    public final String getId()
    {
        return id;
    }

    public final void setId(final String id)
    {
        this.id = id;
    }

    public final Date getCreationDate()
    {
        return creationDate;
    }

    public final void setCreationDate(final Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public final ContactInfo getCustomer()
    {
        return customer;
    }

    public final void setCustomer(final ContactInfo customer)
    {
        this.customer = customer;
    }

    public final BuildingProject getBuildingProject()
    {
        return buildingProject;
    }

    public final void setBuildingProject(final BuildingProject buildingProject)
    {
        this.buildingProject = buildingProject;
    }

    public final Individual getSalesRepresentative()
    {
        return salesRepresentative;
    }

    public final void setSalesRepresentative(final Individual salesRepresentative)
    {
        this.salesRepresentative = salesRepresentative;
    }

    public final BigDecimal getSubTotal()
    {
        return subTotal;
    }

    public final void setSubTotal(final BigDecimal subTotal)
    {
        this.subTotal = subTotal;
    }

    public final BigDecimal getGrandTotal()
    {
        return grandTotal;
    }

    public final void setGrandTotal(final BigDecimal grandTotal)
    {
        this.grandTotal = grandTotal;
    }

    public final String getFirstTextSection()
    {
        return firstTextSection;
    }

    public final void setFirstTextSection(final String firstTextSection)
    {
        this.firstTextSection = firstTextSection;
    }

    public final String getLastTextSection()
    {
        return lastTextSection;
    }

    public final void setLastTextSection(final String lastTextSection)
    {
        this.lastTextSection = lastTextSection;
    }

    /**
     * @return the QuoteSection objects in order (the list itself, never null)
     */
    public final ArrayList getSections()
    {
        return sections;
    }

    public final void addSection(final QuoteSection section)
    {
        sections.add(section);
    }

    public final String getPdfPath()
    {
        return pdfPath;
    }

    public final void setPdfPath(final String pdfPath)
    {
        this.pdfPath = pdfPath;
    }

    public final String getXmlPath()
    {
        return xmlPath;
    }

    public final void setXmlPath(final String xmlPath)
    {
        this.xmlPath = xmlPath;
    }
}
