/*
 * Shows a three-pane merge and keeps its colors in step with the text. open builds the widgets and
 * must run before setContent, which fills them. setContent makes the result editable only when a
 * writer is given and the window is not read-only. Each change of the result reruns mark and
 * enables Save. mark compares each side with the result and colors conflict blocks. save writes
 * the result through the pane config's save handler and, when that succeeds, runs the config's
 * follow-up.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

// left and right around the middle text (a merge result, editable with a writer), the lines changed against it and the conflicts marked
class MergeWindow {
   /**
    * Shared by all merge windows.
    */
   private static final Color CHANGED = new Color(215, 230, 255);
   private static final Color CONFLICT = new Color(255, 190, 190);
   private final MainFrame parent;
   private final String title;
   private final boolean readOnly;
   private final BaseChangesView baseChanges;
   private final ComparePaneConfig config;
   private final WindowManager windowManager;
   /**
    * The SashForm style, passed on as given; it decides whether the panes sit side by side or
    * stacked.
    */
   private final int layout;
   private final List<WindowCloseListener> closeListeners = new ArrayList<>();
   // left, result, right
   private final StyledText[] texts = new StyledText[3];
   private final Label[] titles = new Label[3];
   /**
    * null means the side panes get no apply menu.
    */
   private ApplyActionLabels applyLabels;
   private Shell shell;
   /**
    * null in read-only windows, hence the null check in the modify listener.
    */
   private Button save;
   /**
    * Set by setContent; null keeps the result pane read-only.
    */
   private ContentWriter resultWriter;
   /**
    * The conflicts of left and right against the base; null skips their marking.
    */
   private LineMapping lineMapping;

   MergeWindow(MainFrame parent, String title, boolean readOnly, BaseChangesView baseChanges, ComparePaneConfig config, WindowManager windowManager, int layout) {
      this.parent = parent;
      this.title = title;
      this.readOnly = readOnly;
      this.baseChanges = baseChanges;
      this.config = config;
      this.windowManager = windowManager;
      this.layout = layout;
   }

   /**
    * Must be called before open, which reads the labels while building the side panes' menus.
    */
   void setApplyLabels(ApplyActionLabels labels) {
      this.applyLabels = labels;
   }

   void open() {
      shell = new Shell(parent.getShell(), SWT.SHELL_TRIM);
      shell.setData("id", config.getSettingsId());
      shell.setText(title);
      shell.setLayout(new GridLayout(1, false));
      Composite bar = new Composite(shell, SWT.NONE);
      bar.setLayout(new RowLayout());
      if (!readOnly) {
         save = button(bar, "Save", this::save);
         // Save stays off until the result is changed.
         save.setEnabled(false);
      }
      if (baseChanges != null) {
         button(bar, "Base Changes", baseChanges::launch);
      }
      SashForm sash = new SashForm(shell, layout);
      sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      // One font for all panes, disposed together with the shell.
      Font font = new Font(shell.getDisplay(), "Monospace", 10, SWT.NORMAL);
      shell.addListener(SWT.Dispose, e -> {
         font.dispose();
         // Close listeners run on disposal, whether the user closed the window or close() was
         // called.
         closeListeners.forEach(WindowCloseListener::windowClosed);
      });
      for (int i = 0; i < 3; i++) {
         Composite pane = new Composite(sash, SWT.NONE);
         pane.setLayout(new GridLayout(1, false));
         titles[i] = new Label(pane, SWT.NONE);
         titles[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
         texts[i] = new StyledText(pane, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
         texts[i].setFont(font);
         // Every pane starts read-only; setContent may unlock the result pane.
         texts[i].setEditable(false);
         texts[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
         if (i != 1 && applyLabels != null && !readOnly) {
            // A copy of the loop index, because the lambda needs an effectively final value.
            int side = i;
            Menu menu = new Menu(texts[i]);
            menuItem(menu, applyLabels.lineToResult, () -> apply(side, true));
            menuItem(menu, applyLabels.selectionToResult, () -> apply(side, false));
            texts[i].setMenu(menu);
         }
      }
      // On the first setContent, the pane is still read-only when setText fires this, so Save
      // stays off until an edit, while the marks are drawn anyway.
      texts[1].addListener(SWT.Modify, e -> {
         if (save != null) {
            save.setEnabled(texts[1].getEditable());
         }
         mark();
      });
      shell.setSize(1200, 700);
      windowManager.register(shell, config.getSettingsId());
      shell.open();
   }

   void setContent(TextModel model, String leftTitle, String rightTitle, String resultTitle, ContentWriter resultWriter, LineMapping lineMapping) {
      this.resultWriter = resultWriter;
      this.lineMapping = lineMapping;
      String[] titleTexts = {leftTitle, resultTitle, rightTitle};
      List<List<String>> lines = Arrays.asList(model.getLeftLines(), model.getResultLines(), model.getRightLines());
      // the result last: its change marks all panes
      for (int i : new int[]{0, 2, 1}) {
         titles[i].setText(titleTexts[i]);
         // Joined with plain newlines, which lines() splits again.
         texts[i].setText(String.join("\n", lines.get(i)));
      }
      // Set after the texts, so the Modify events they fire still see the pane's earlier editable
      // state.
      texts[1].setEditable(!readOnly && resultWriter != null);
      shell.layout(true, true);
   }

   void addCloseListener(WindowCloseListener listener) {
      closeListeners.add(listener);
   }

   boolean isDisposed() {
      // Also true before open, when no shell exists yet.
      return shell == null || shell.isDisposed();
   }

   void activate() {
      shell.setActive();
   }

   void close() {
      shell.close();
   }

   private void mark() {
      List<String> result = lines(texts[1]);
      // Each side is compared with the current result: isLeftChanged marks side lines, and
      // isRightChanged marks result lines.
      TextModel leftModel = new TextModel(lines(texts[0]), result);
      TextModel rightModel = new TextModel(lines(texts[2]), result);
      for (int i = 0; i < leftModel.getLeftLines().size(); i++) {
         texts[0].setLineBackground(i, 1, leftModel.isLeftChanged(i) ? CHANGED : null);
      }
      for (int i = 0; i < rightModel.getLeftLines().size(); i++) {
         texts[2].setLineBackground(i, 1, rightModel.isLeftChanged(i) ? CHANGED : null);
      }
      boolean inConflict = false;
      for (int i = 0; i < result.size(); i++) {
         inConflict |= result.get(i).startsWith("<<<<<<<");
         // The conflict color takes precedence over the changed color.
         texts[1].setLineBackground(i, 1, inConflict ? CONFLICT : leftModel.isRightChanged(i) || rightModel.isRightChanged(i) ? CHANGED : null);
         inConflict &= !result.get(i).startsWith(">>>>>>>");
      }
      if (lineMapping != null) {
         for (LineMapping.Conflict conflict : lineMapping.getConflicts()) {
            // The ranges are end-exclusive line indices, so start 4 and end 7 color three lines;
            // the side panes are never edited, so the ranges stay valid.
            texts[0].setLineBackground(conflict.leftStart(), conflict.leftEnd() - conflict.leftStart(), CONFLICT);
            texts[2].setLineBackground(conflict.rightStart(), conflict.rightEnd() - conflict.rightStart(), CONFLICT);
         }
      }
   }

   // the side's caret lines (or its selection) in place of the result's caret lines (or its selection)
   private void apply(int side, boolean wholeLines) {
      // Nothing happens while the result is read-only, although the menu is still there.
      if (!texts[1].getEditable()) {
         return;
      }
      Point source = wholeLines ? selectedLines(texts[side]) : texts[side].getSelection();
      Point target = wholeLines ? selectedLines(texts[1]) : texts[1].getSelection();
      // A selection is a (start, end) offset pair, so y - x is its length; an empty result
      // selection inserts at the caret.
      texts[1].replaceTextRange(target.x, target.y - target.x, texts[side].getTextRange(source.x, source.y - source.x));
   }

   // from the start of the first to the end of the last line of the selection, without its line break
   private static Point selectedLines(StyledText text) {
      Point selection = text.getSelection();
      int last = text.getLineAtOffset(selection.y);
      return new Point(text.getOffsetAtLine(text.getLineAtOffset(selection.x)), text.getOffsetAtLine(last) + text.getLine(last).length());
   }

   private void save() {
      try {
         // The handler gets the writer, the result lines and the file's line separator writer;
         // only a true answer disables Save and runs the follow-up.
         if (config.getSaveHandler().save(resultWriter, new TargetFile(lines(texts[1])), resultWriter.getInfo().getTextSupport().supplyLineSeparatorWriter())) {
            save.setEnabled(false);
            // Dialogs of the follow-up are parented to this merge window.
            config.getFollowUp().run(new UiContext(shell.getDisplay(), () -> shell));
         }
      } catch (IOException | GitException e) {
         Dialogs.showError("mergeSaveFailed", title, "Could not save '" + titles[1].getText() + "'.", e.getMessage(), false, new UiContext(shell.getDisplay(), () -> shell));
      }
   }

   private static List<String> lines(StyledText text) {
      // The -1 keeps trailing empty lines, so a final newline survives the round trip.
      return Arrays.asList(text.getText().split("\n", -1));
   }

   private static Button button(Composite parent, String text, Runnable action) {
      Button button = new Button(parent, SWT.PUSH);
      button.setText(text);
      button.addListener(SWT.Selection, e -> action.run());
      return button;
   }

   private static void menuItem(Menu menu, String text, Runnable action) {
      MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText(text);
      item.addListener(SWT.Selection, e -> action.run());
   }
}
