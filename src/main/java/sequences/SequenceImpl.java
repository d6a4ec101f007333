/*
 * Empty package-private subclass of SequenceBase, adding no members or behavior.
 */
package sequences;

class SequenceImpl extends SequenceBase {
}
