/*
 * Empty package-private class with no members; SequenceImpl extends it.
 */
package sequences;

class SequenceBase {
}
