/*
 * Shows two sides of a comparison next to each other in an SWT shell and tints the lines that
 * differ. open builds both panes, then a pool task reads both sides through their text supports
 * and hands the texts to the display thread, where show fills the panes and unlocks editing.
 * supports is written by that task and read on the UI thread. It stays null for a side whose
 * support lookup or check failed, which keeps that side read-only. Every edit retints both panes,
 * and save writes a pane's lines through its side's content writer.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class FileCompareWindow {
   private final MainFrame parent;
   private final String title;
   private final CompareSide[] sides;
   private final UiContext context;
   private final boolean editable;
   private final String settingsId;
   private final CompareFileContext fileContext;
   private final WindowManager windowManager;
   private final TextFileChecker checker;
   private final CompareOptions options;
   private final ExecutorProvider executorProvider;
   /**
    * Index 0 is the left side and index 1 the right, as in sides.
    */
   private final StyledText[] texts = new StyledText[2];
   private final TextFileSupport[] supports = new TextFileSupport[2];
   private Shell shell;

   FileCompareWindow(MainFrame parent, String title, CompareSide left, CompareSide right, UiContext context, boolean editable, SettingsStore settings, String settingsId, CompareFileContext fileContext, WindowManager windowManager, TextFileChecker checker, CompareOptions options, ExecutorProvider executorProvider) {
      this.parent = parent;
      this.title = title;
      this.sides = new CompareSide[]{left, right};
      this.context = context;
      this.editable = editable;
      this.settingsId = settingsId;
      this.fileContext = fileContext;
      this.windowManager = windowManager;
      this.checker = checker;
      this.options = options;
      this.executorProvider = executorProvider;
   }

   void open() {
      shell = new Shell(parent.getShell(), SWT.SHELL_TRIM);
      shell.setData("id", "fileCompare");
      shell.setText(title);
      shell.setLayout(new FillLayout());
      // Each window creates its own font and disposes of it with the shell.
      Font font = new Font(shell.getDisplay(), "Monospace", 10, SWT.NORMAL);
      shell.addListener(SWT.Dispose, e -> font.dispose());
      SashForm sash = new SashForm(shell, options.getWindowOptions().getLayout());
      for (int i = 0; i < 2; i++) {
         createPane(sash, i, font);
      }
      shell.setSize(1000, 700);
      windowManager.register(shell, settingsId);
      shell.open();
      // Both sides are read before either is shown, so the panes are filled and compared together.
      executorProvider.getExecutor().execute(() -> {
         String[] contents = {read(0), read(1)};
         context.getDisplay().asyncExec(() -> show(contents));
      });
   }

   private void createPane(Composite parent, int index, Font font) {
      CompareSide side = sides[index];
      Composite pane = new Composite(parent, SWT.NONE);
      pane.setLayout(new GridLayout(2, false));
      Label label = new Label(pane, SWT.NONE);
      label.setText(side.getLabel() + ": " + side.getDescriptor().getDisplayName());
      label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      StyledText text = new StyledText(pane, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
      text.setFont(font);
      text.setEditable(false);
      text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
      texts[index] = text;
      // Only editable windows whose side has a writer get a Save button; other panes get an empty
      // label in that grid cell, so the text still starts on the second row.
      if (editable && side.getContentWriter() != null) {
         Button save = new Button(pane, SWT.PUSH);
         save.setText("Save");
         save.moveAbove(text);
         save.setEnabled(false);
         save.addListener(SWT.Selection, e -> save(index, save));
         text.addListener(SWT.Modify, e -> {
            // Modify also fires on the setText in show, but the text is still read-only at that
            // point, so the button stays off after loading.
            save.setEnabled(text.getEditable());
            // Each change rebuilds the line comparison over both whole texts.
            markChanges();
         });
      } else {
         new Label(pane, SWT.NONE).moveAbove(text);
      }
   }

   private String read(int index) {
      CompareSide side = sides[index];
      try {
         TextFileSupport support = fileContext.getTextSupport(side);
         // A failed check throws NoTextFileException, and its reason becomes the pane's text.
         checker.check(side.getFile(), support);
         // The support is stored only after the check passes, and show makes a pane editable only
         // when it is stored.
         supports[index] = support;
         return Assertions.notNull(side.getContent()).read(stream -> {
            StringWriter writer = new StringWriter();
            try (Reader reader = support.createReader(stream)) {
               reader.transferTo(writer);
            }
            return writer.toString();
         }).replace("\r\n", "\n").replace('\r', '\n');
      } catch (NoTextFileException e) {
         return "(" + e.getReason() + ")";
      } catch (IOException | GitException | RuntimeException e) {
         return "(Could not read the file: " + e.getMessage() + ")";
      }
   }

   private void show(String[] contents) {
      // The window may have been closed before reading finished.
      if (shell.isDisposed()) {
         return;
      }
      for (int i = 0; i < 2; i++) {
         texts[i].setText(contents[i]);
         texts[i].setEditable(editable && supports[i] != null && sides[i].getContentWriter() != null);
      }
      markChanges();
   }

   private void markChanges() {
      // Splitting with limit -1 keeps trailing empty lines, so "a\n" gives two lines, as the
      // StyledText shows it.
      TextModel model = new TextModel(lines(texts[0]), lines(texts[1]));
      Color removed = new Color(255, 220, 220);
      Color added = new Color(220, 255, 220);
      for (int i = 0; i < model.getLeftLines().size(); i++) {
         // Each line gets either the tint or null, so lines that no longer differ lose an earlier
         // tint.
         texts[0].setLineBackground(i, 1, model.isLeftChanged(i) ? removed : null);
      }
      for (int i = 0; i < model.getRightLines().size(); i++) {
         texts[1].setLineBackground(i, 1, model.isRightChanged(i) ? added : null);
      }
   }

   private static List<String> lines(StyledText text) {
      return Arrays.asList(text.getText().split("\n", -1));
   }

   private void save(int index, Button save) {
      ContentWriter writer = Assertions.notNull(sides[index].getContentWriter());
      try {
         // The pane's current lines are written with the line separators the side's support
         // supplies; the button goes off only on success, so a failed save can be retried.
         writer.write(new TargetFile(lines(texts[index])), Assertions.notNull(supports[index]).supplyLineSeparatorWriter());
         save.setEnabled(false);
      } catch (IOException | RuntimeException e) {
         Dialogs.showError("compareSaveFailed", title, "Could not save '" + sides[index].getDescriptor().getDisplayName() + "'.", e.getMessage(), false, context);
      }
   }
}
