/*
 * Builds a git repository with one modified, one staged and one untracked file, opens a MainFrame
 * on it, and checks the four text columns of each row in the file table. The frame's shell is
 * disposed in finally, so a failed assertion leaves no window open.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MainFrameTest {
  @TempDir
  Path repo;

  @Test
  void listsChangedFilesWithTheirStates() throws Exception {
    GitEnvironment git = new GitEnvironment();
    TestSupport.initRepo(repo, "modified.txt", "a\n", "staged.txt", "b\n");
    Files.writeString(repo.resolve("modified.txt"), "a2\n");
    Files.writeString(repo.resolve("staged.txt"), "b2\n");
    // Only staged.txt is added, so modified.txt stays with working-tree changes only.
    git.run(repo, "add", "staged.txt");
    Files.writeString(repo.resolve("untracked.txt"), "c\n");

    MainFrame frame = new MainFrame(Display.getDefault(), new LocalRepositoryRoot(repo), git);
    try {
      frame.refresh();
      assertEquals(3, frame.getFileTable().getItemCount());
      assertEquals("modified.txt UNCHANGED MODIFIED ", row(frame, 0));
      assertEquals("staged.txt MODIFIED UNCHANGED STAGED", row(frame, 1));
      assertEquals("untracked.txt UNTRACKED UNTRACKED ", row(frame, 2));
    }
    finally {
      frame.getShell().dispose();
    }
  }

  /**
   * Joins columns 0 to 3 with spaces; an empty fourth column leaves the trailing space seen in the
   * expected modified and untracked rows.
   */
  private static String row(MainFrame frame, int index) {
    var item = frame.getFileTable().getItem(index);
    return item.getText(0) + " " + item.getText(1) + " " + item.getText(2) + " " + item.getText(3);
  }
}
