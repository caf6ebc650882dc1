package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface ConflictInfo {
   Path getLeftFile();

   String getLeftTitle();

   Path getRightFile();

   String getRightTitle();

   Path getResultFile();

   String getResultTitle();

   Path getBaseFile();

   RepositoryLocation getFile();

   // git's stages of a conflicted file in temporary files (base :1:, ours :2:, theirs :3:) with the working-tree file as result
   static ConflictInfo fromStages(RepositoryLocation file, GitEnvironment git) throws IOException {
      Path dir = Files.createTempDirectory("norterex-conflict");
      dir.toFile().deleteOnExit();
      String name = file.getName();
      return new Stages(
         writeVersion(git, file, ":2:", dir.resolve("OURS-" + name)), "Ours (HEAD)",
         writeVersion(git, file, ":3:", dir.resolve("THEIRS-" + name)), "Theirs",
         RepositoryLocation.pathOrThrow(file), "Working Tree",
         writeVersion(git, file, ":1:", dir.resolve("BASE-" + name)), file
      );
   }

   static Path writeVersion(GitEnvironment git, RepositoryLocation file, String version, Path target) throws IOException {
      target.toFile().deleteOnExit();
      return Files.write(target, readVersion(git, file, version));
   }

   // the file's content in a version of git (e.g. "HEAD:", ":", ":1:"); empty where the version has no such file
   static byte[] readVersion(GitEnvironment git, RepositoryLocation file, String version) {
      try {
         return git.runBytes(file.getRoot().getPath(), null, "show", version + file.getWc().getRelativePath());
      } catch (GitException e) {
         return new byte[0];
      }
   }

   record Stages(Path getLeftFile, String getLeftTitle, Path getRightFile, String getRightTitle, Path getResultFile, String getResultTitle, Path getBaseFile, RepositoryLocation getFile) implements ConflictInfo {
   }
}
