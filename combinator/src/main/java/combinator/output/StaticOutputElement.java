/*
 * Output element for a fixed piece of single-line text. Each solution row prints the text
 * unchanged, and the header row prints the same number of spaces so the columns below stay
 * aligned.
 */
package combinator.output;

import arcommon.StringUtil;

public class StaticOutputElement extends AbstractSimpleOutputElement {
    private String content;

    
    /**
     * Content holding a newline is rejected with a RuntimeException.
     */
    public StaticOutputElement(String content) {
        if (content.contains("\n")) {
            throw new RuntimeException("content.contains(\"\\n\") " + content);
        }
        this.content = content;
    }
    

    @Override
    public void printHeader() {
        // Spaces of the same width as the text, for example three spaces for " | ".
        Output.printOutput(StringUtil.stringWithNumberOfChar(content.length(), ' '));
    }


    @Override
    public void print(int solutionIndex) {
        Output.printOutput(content);
    }


    /**
     * The stored text is returned as-is when the element is written back in combinator file form.
     */
    @Override
    public String toCombinatorFileString() {
        return content;
    }
    
    
    @Override
    public String toString() {
        return content;
    }
}
