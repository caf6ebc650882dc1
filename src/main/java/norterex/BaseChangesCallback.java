/*
 * Closes the base-changes window linked to a conflict solver once that solver window closes.
 */
package norterex;

class BaseChangesCallback implements WindowCloseListener {
   final BaseChangesView baseChanges;

   BaseChangesCallback(FileCompareService owner, BaseChangesView baseChanges) {
      this.baseChanges = baseChanges;
   }

   @Override
   public void windowClosed() {
      this.baseChanges.closeWindow();
   }
}
