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
    // Items must be Individual, or the cast fails. Title, names and company become searchable.
    Individual person = ( Individual) item;

    filteredList.add( person.getTitle());
    filteredList.add(( person).getFirstName());
    filteredList.add(( person).getLastName());
    filteredList.add( person.getCompany());
  }

}
