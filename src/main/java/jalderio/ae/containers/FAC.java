package jalderio.ae.containers;

/**
 * File access conditions of a card file; no job uses it.
 */
public class FAC {
}
