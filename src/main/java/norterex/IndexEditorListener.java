/*
 * Callback that the index editor calls after the index content was saved.
 */
package norterex;

public interface IndexEditorListener {
   void indexSaved() throws GitException;
}
