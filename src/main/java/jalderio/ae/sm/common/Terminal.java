package jalderio.ae.sm.common;

/**
 * Result of a secure-messaging mutual authentication; no job uses it.
 */
public class Terminal {
}
