package norterex;

public interface IndexEditorCallback {
}
