// Stand-in for name.fraser.neil.plaintext.diff_match_patch (Neil Fraser's diff-match-patch in its
// original package, which no registry serves). It hands on to the served
// org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch (diff-match-patch 1.2); only the members the
// app calls are here: the Diff_Timeout setting, diff_main, and the Diff and Operation types.
package name.fraser.neil.plaintext;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.LinkedList;

public class diff_match_patch {

    /** Seconds a diff may take before it settles for a rougher result; 0 or less means no limit. */
    public float Diff_Timeout = 1.0f;

    private final DiffMatchPatch delegate = new DiffMatchPatch();

    /** The differences between text1 and text2, in order, as EQUAL, DELETE and INSERT runs. */
    public LinkedList<Diff> diff_main(String text1, String text2) {
        LinkedList<DiffMatchPatch.Diff> diffs;
        synchronized (delegate) {
            delegate.diffTimeout = Diff_Timeout;
            diffs = delegate.diffMain(text1, text2);
        }
        LinkedList<Diff> result = new LinkedList<>();
        for (DiffMatchPatch.Diff d : diffs) {
            result.add(new Diff(toOperation(d.operation), d.text));
        }
        return result;
    }

    private static Operation toOperation(DiffMatchPatch.Operation operation) {
        if (operation == null) {
            return null;
        }
        switch (operation) {
            case DELETE:
                return Operation.DELETE;
            case INSERT:
                return Operation.INSERT;
            default:
                return Operation.EQUAL;
        }
    }

    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    /** One run of the diff: what happened to the text. */
    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }

        @Override
        public String toString() {
            String shown = text == null ? "" : text.replace('\n', '\u00b6');
            return "Diff(" + operation + ",\"" + shown + "\")";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Diff)) {
                return false;
            }
            Diff other = (Diff) obj;
            return operation == other.operation
                    && (text == null ? other.text == null : text.equals(other.text));
        }

        @Override
        public int hashCode() {
            int result = operation == null ? 0 : operation.hashCode();
            return result * 31 + (text == null ? 0 : text.hashCode());
        }
    }
}
