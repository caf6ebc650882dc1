package norterex;

// writes a file's new index content
public interface IndexEditorCallback {
   void saveIndex(byte[] content) throws GitException;
}
