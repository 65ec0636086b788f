package jalderio.ae.familybookdata;

/**
 * Family book data of a card; no job uses it.
 */
public class FamilyBookData {
}
