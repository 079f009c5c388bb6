package esign;

import ca.odell.glazedlists.TextFilterator;

import java.util.List;

public final class ItemTextFilterator implements TextFilterator {

  public ItemTextFilterator() {

  }

  /**
   * Liefert die Suchtexte einer Person.
   * @param filteredList list which takes filterstrings.
   * @param item Inputitem.
   */
  public final void getFilterStrings(List filteredList, Object item) {
    // Customers and sales representatives are searched by title, names and company, building
    // projects by their name.
    if( item instanceof BuildingProject) {
      filteredList.add( ( ( BuildingProject) item).getName());
      return;
    }
    ContactInfo person = ( ContactInfo) item;

    filteredList.add( person.getTitle());
    filteredList.add( person.getAddress());
    filteredList.add( person.getAddress2());
    filteredList.add( person.getCompany());
  }

}
