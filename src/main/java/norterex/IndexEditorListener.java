package norterex;

public interface IndexEditorListener {
}
