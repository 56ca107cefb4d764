/*
 * Line break in an output layout: writes a newline both for the header line and for every row, and
 * writes back as a bare newline.
 */
package combinator.output;

public class NewlineOutputElement extends AbstractSimpleOutputElement {
    @Override
    public void printHeader() {
        Output.printOutput("\n");
    }
    
    @Override
    public void print(int index) {
        Output.printOutput("\n");
    }
    
    @Override
    public String toCombinatorFileString() {
        return "\n";
    }
    
    @Override
    public String toString() {
        return "<newline>\n";
    }
}
