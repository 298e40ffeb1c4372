/*
 * Stand-in for the block-editor library's DuplicateNameException
 * (app.moduls.iedpro.model.blockEditor): a name is already taken in its block.
 */
package app.moduls.iedpro.model.blockEditor;

public class DuplicateNameException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateNameException(String message) {
        super(message);
    }
}
