/*
 * Parses an EPUB Canonical Fragment Identifier into a main CfiPath and, for range CFIs, optional
 * start and end CfiPaths. The constructor normalises the text to the "epubcfi(...)" form and masks
 * bracketed assertions so commas inside them cannot split the string. It then cuts the string into
 * up to three comma segments and builds a CfiPath from each; every CfiPath splits on "/" into
 * CfiStep objects. For a range whose main path does not end on a terminal step, the steps after
 * the first terminal step move out of the main path and are prefixed onto start and end. Any
 * parsing failure surfaces as EpubCFIException.
 */
package com.mitabex.epub.model;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.EpubUtils;

/**
 * Class used for storing parsed CFI (Canonical Fragment Identifier)
 */
public class EpubCFI implements Comparable {

    /**
     * Normalised full text including the "epubcfi(" wrapper, returned by toString; plainCfi is the
     * same text with assertions removed.
     */
    private String cfi;
    private String plainCfi;

    /**
     * Main path, taken from the part before the first comma; startPath and endPath stay null
     * unless the CFI is a range.
     */
    private CfiPath path;
    private CfiPath startPath;
    private CfiPath endPath;

    /**
     * Input that EpubUtils.isEmpty reports as empty is rejected before any parsing.
     */
    public EpubCFI(String cfi) throws EpubCFIException {
        if (EpubUtils.isEmpty(cfi)) {
            throw new EpubCFIException(new NullPointerException());
        }

        try {
            String path = cfi;
            String start = null;
            String end = null;

            if (cfi.startsWith("epubcfi")) {
                if (cfi.startsWith("epubcfi('") && cfi.endsWith("')")) {
                    // quoted form: convert to the plain bracket format
                    cfi = "epubcfi(" + cfi.substring("epubcfi('".length(), cfi.length() - 2) + ")";
                }
                // Only the "epubcfi" form is split on commas. Bare input skips this branch, so
                // start and end stay null and the whole raw string becomes the main path.
                this.cfi = cfi;

                // strip the surrounding "epubcfi(" and ")"
                String intermediate = cfi.substring(8, cfi.length() - 1);

                // Replace all occurrences of ^[ or ^] with 'xx'
                String tmpStep = intermediate.replaceAll("\\^(\\[|\\])", "xx");
                // Each masked group is replaced by the same number of x characters, and the caret
                // escapes above also become two characters, so the masked string keeps the length
                // of intermediate. That lets the segment lengths index straight back into the
                // unmasked text below.
                Pattern p = Pattern.compile("\\[[^\\]]*\\]");
                Matcher m = p.matcher(tmpStep);
                StringBuffer result = new StringBuffer();

                // replace all characters between [ ] with 'x'
                while (m.find()) {
                    m.appendReplacement(result, Matcher.quoteReplacement(m.group().replaceAll(".", "x")));
                }
                m.appendTail(result);

                // Split on the comma delimiter
                String[] segments = result.toString().split(",");

                // get the original content out
                path = intermediate.substring(0, segments[0].length()).trim();
                // Example: intermediate "/6/4!/4/2,/1:0,/3:5" gives segment lengths 9, 4 and 4.
                // Path is substring(0,9) "/6/4!/4/2", start is substring(10,14) "/1:0", and end is
                // substring(15,19) "/3:5". Only path is trimmed.
                start = segments.length > 1 ? intermediate.substring(segments[0].length() + 1, segments[0].length() + segments[1].length()+1) : null;
                end = segments.length > 2 ? intermediate.substring((segments[0].length() + segments[1].length() + 2), segments[0].length() + segments[1].length() + segments[2].length() + 2) : null;
            } else {
                // The wrapped form is only stored for toString and plainCfi; the main path below
                // is parsed from the unwrapped input.
                this.cfi = "epubcfi(" + cfi + ")";
            }

            this.plainCfi = stripAssertions(this.cfi);
            this.path = new CfiPath(path);

            if (start != null) {
                // Example: main path "/6/4!/4/2" has a non-terminal last step, so consumeRemainder
                // returns "/4/2" and cuts the path to "/6/4!", and start "/1:0" becomes
                // "/4/2/1:0". An empty main path makes getLast throw, and that is wrapped below.
                if (((CfiStep) this.path.getSteps().getLast()).terminal != true) {
                    String remainder = this.path.consumeRemainder();
                    start = remainder + start;
                    if (end != null) {
                        end = remainder + end;
                    }
                }
            }

            if (start != null) {
                this.startPath = new CfiPath(start);
            }
            if (end != null) {
                this.endPath = new CfiPath(end);
            }

        } catch (EpubCFIException e) {
            // Rethrown as is, so exceptions already wrapped by CfiPath or CfiStep are not wrapped
            // a second time.
            throw e;
        } catch (Exception e) {
            throw new EpubCFIException(e);
        }
    }

    /**
     * Escaped "^[" and "^]" are removed first so they cannot open or close a group; then every
     * bracketed group goes. For example "/4[chap01]!/2" becomes "/4!/2".
     */
    public static String stripAssertions(final String str) {
        return str.replaceAll("\\^(\\[|\\])", "")
                .replaceAll("\\[[^\\]]*\\]", "");
    }

    @Override
    public int compareTo(Object another) {
        return compare((EpubCFI)another);
    }

    public int compare(EpubCFI another) {
        return 0;
    }

    public String getEndPath() {
        return (this.endPath != null) ? this.endPath.toString() : null;
    }

    public CfiPath getPath() {
        return this.path;
    }

    public String getStartPath() {
        // Without a start path this falls back to the main path's remainder, the steps after its
        // first terminal step, or an empty string if there are none.
        return (this.startPath != null) ? this.startPath.toString() : this.path.getRemainder();
    }

    /**
     * Only main paths take part; start and end paths are ignored. This path acts as the pattern
     * that the other path must begin with.
     */
    public boolean covers(EpubCFI aCfi) {
        if ((this.path == null) || (aCfi == null) || (aCfi.getPath() == null)) {
            return false;
        }
        else {
            return this.path.matches(aCfi.getPath());
        }
    }

    @Override
    public String toString() {
        return this.cfi;
    }

    public static class EpubCFIException extends Exception {

        public EpubCFIException(Throwable t) {
            super(t);
        }
    }

    /**
     * Holds one slash-separated path. Each non-empty piece between slashes becomes a CfiStep with
     * its leading "/" restored, so offsets such as ":10" stay inside their step.
     */
    public static class CfiPath {

        private String raw;
        private String stripped;
        private LinkedList steps;
        private String remainder;

        public CfiPath(String path) throws EpubCFIException {
            try {
                this.raw = path;
                this.stripped = stripAssertions(path);
                this.steps = new LinkedList();
                for (String step : path.split("/")) {
                    if ((!EpubUtils.isEmpty(step))){
                        this.steps.add( new CfiStep("/" + step));
                    }
                }

                // collect the steps that follow the first terminal step
                boolean spinePathMap = false;
                StringBuilder b = new StringBuilder();
                // Example: steps /6, /4!, /4, /2 give the remainder "/4/2". With no terminal step
                // the remainder is empty.
                for (Object obj : steps) {
                    CfiStep step = (CfiStep)obj;
                    if ((spinePathMap == false) && (step.terminal == true)) {
                        spinePathMap = true;
                    } else if (spinePathMap) {
                        b.append(step.getPath());
                    }
                }
                this.remainder = b.toString();
            }
            catch (EpubCFIException e) {
                throw e;
            }
            catch (Exception e) {
                throw new EpubCFIException(e);
            }
        }

        /**
         * Keeps only the steps up to and including the first terminal step, rebuilds raw and
         * stripped from them, and returns the old remainder. A second call returns an empty
         * string. With no terminal step, i ends at size and toRemove is -1, so no step is removed.
         */
        public String consumeRemainder() {
            String result = this.remainder;

            this.raw = "";
            this.stripped = "";
            this.remainder = "";

            int i = 0;
            for (; i < this.steps.size(); i++) {
                CfiStep step = (CfiStep)this.steps.get(i);
                this.raw += step.getPath();
                this.stripped += step.getStripped();

                if (step.terminal) {
                    break;
                }
            }

            int toRemove = (this.steps.size() - 1) - i;

            for (int j = 0; j < toRemove; j++) {
                this.steps.removeLast();
            }
            return result;
        }

        public LinkedList getSteps() {
            return this.steps;
        }

        /**
         * True only when every index up to this path's first terminal step equals the index at the
         * same position in the other path, and the other step there is also terminal. Example:
         * "/6/4!" matches "/6/4!/4/2:10". A pattern without any terminal step, or an other path
         * that is shorter, gives false. Offsets and assertions are not compared.
         */
        public boolean matches(CfiPath otherPath) {
            boolean result = false;
            LinkedList otherSteps = otherPath.getSteps();
            for (int i = 0; i < this.steps.size(); i++) {
                if (i >= otherSteps.size()) {
                    result = false;
                    break;
                }
                CfiStep mySplit = (CfiStep)this.steps.get(i);
                CfiStep otherSplit = (CfiStep)otherSteps.get(i);
                if (mySplit.terminal) {
                    result = (otherSplit.terminal && (mySplit.index == otherSplit.index));
                    break;
                } else if (mySplit.index != otherSplit.index) {
                    result = false;
                    break;
                }
            }
            return result;
        }

        public String getRemainder() {
            return this.remainder;
        }

        @Override
        public String toString() {
            return this.raw;
        }
    }

    public static class CfiStep {

        private String path;
        private String assertion;
        private int index;
        private String stripped;
        private boolean terminal;
        private int offset;
        private float time;
        private float spatialX;
        private float spatialY;

        public CfiStep(String step) throws EpubCFIException {
            try {
                Pattern pattern;
                Matcher matcher;
                boolean match;

                // A step that does not begin with "/" is rejected, and the failure is wrapped as
                // EpubCFIException below.
                if (step.indexOf("/") != 0) {
                    throw new IllegalArgumentException();
                } else {
                    this.path = step;
                }
                if(step.contains("[")&&step.contains("]")){
                    // The assertion runs from the first "[" to the last "]", so "/4[chap01]!"
                    // stores "chap01".
                    String assertAttr=step.substring(step.indexOf("[") + 1,
                            step.lastIndexOf("]"));
                    this.assertion=assertAttr;
                }
                this.stripped = stripAssertions(step);
                // parse a working copy; the stripped form keeps the whole step
                String remaining = this.stripped;
                // The "!" is checked on the stripped text, so "/4[x]!" is terminal. An empty
                // stripped string makes charAt throw, and that is wrapped.
                if (this.stripped.charAt(this.stripped.length() - 1) == '!') {
                    this.terminal = true;
                    remaining = this.stripped.substring(0, this.stripped.length() - 1);
                }

                pattern = Pattern.compile("^/(\\d+)");
                matcher = pattern.matcher(remaining);
                match = matcher.find();
                if (match) {
                    // The digits are parsed as an int; a value too large for int throws
                    // NumberFormatException, which is wrapped as EpubCFIException.
                    this.index = Integer.parseInt(matcher.group(1));
                    remaining = remaining.substring((matcher.group()).length());
                } else {
                    throw new IllegalArgumentException();
                }

                pattern = Pattern.compile("^:(\\d+)");
                matcher = pattern.matcher(remaining);
                match = matcher.find();
                if (match) {
                    this.offset = Integer.parseInt(matcher.group(1));
                    remaining = remaining.substring(matcher.group().length());
                }

                pattern = Pattern.compile("^~(\\d+\\.?\\d*)");
                matcher = pattern.matcher(remaining);
                match = matcher.find();
                if (match) {
                    this.time = Float.parseFloat(matcher.group(1));
                    remaining = remaining.substring((matcher.group()).length());
                }

                pattern = Pattern.compile("^@(\\d+\\.?\\d*):(\\d+\\.?\\d*)");
                matcher = pattern.matcher(remaining);
                match = matcher.find();
                if (match) {
                    this.spatialX = Float.parseFloat(matcher.group(1));
                    this.spatialY = Float.parseFloat(matcher.group(2));
                    remaining.substring((matcher.group()).length());
                }
            } catch (Exception e) {
                throw new EpubCFIException(e);
            }
        }

        public String getAssertion(){
            return this.assertion;
        }

        public String getPath() {
            return this.path;
        }

        public boolean isTerminal() {
            return this.terminal;
        }

        public String getStripped() {
            return this.stripped;
        }

        @Override
        public String toString() {
            return this.path;
        }
    }

}
