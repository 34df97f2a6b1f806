/*
 * Resolves the validation settings for a cell range. On first use it copies source.settings into a
 * fresh FormulaSettings marked as copied and caches the result in cachedStyle. Formula text
 * already stored is reused; otherwise it is rendered from the parsed formulas, and a parse failure
 * is logged and leaves the text unset. Without a source nothing is built or cached, so a later
 * call tries again.
 */
package xls.biff;

import xls.common.LoggerFactory;
import xls.formula.Formula;
import xls.log.Logger;
import xls.parser.FormulaParseException;
import xls.write.CellRange;

public abstract class DataValidation {

  public static final Logger LOGGER = LoggerFactory.getLogger();
  
  public String name;

  /**
   * Provides the settings to copy; while it is null, resolveStyle returns null.
   */
  public InstallmentsView source;

  public Formula formula;

  /**
   * Set only by resolveStyle; once it is non-null, later calls return this same object without
   * reading source again.
   */
  public FormulaSettings cachedStyle;

  public CellRange anchor;

  public boolean isHidden;

  public boolean isLocked;

  public double minValue, maxValue;

  static {
    // Each no-argument TrackedInstance appends itself to TrackedInstance.instances, so loading
    // this class adds eight entries.
    new TrackedInstance();
    new TrackedInstance();
    new TrackedInstance();
    new TrackedInstance();
    new TrackedInstance();
    new TrackedInstance();
    new TrackedInstance();
    new TrackedInstance();
  }

  public final FormulaSettings resolveStyle() {
    if (cachedStyle != null)
      return cachedStyle;

    if (source != null) {
      FormulaSettings ld = source.settings;

      FormulaSettings ddsw = new FormulaSettings();
      ddsw.copied = true;

      ddsw.type = ld.type;
      ddsw.errorStyle = ld.errorStyle;
      ddsw.condition = ld.condition;
      ddsw.stringListGiven = ld.stringListGiven;
      ddsw.emptyCellsAllowed = ld.emptyCellsAllowed;
      ddsw.suppressArrow = ld.suppressArrow;
      ddsw.showPrompt = ld.showPrompt;
      ddsw.showError = ld.showError;
      ddsw.promptTitle = ld.promptTitle;
      ddsw.promptText = ld.promptText;
      ddsw.errorTitle = ld.errorTitle;
      ddsw.errorText = ld.errorText;

      ddsw.dropDownId = ld.dropDownId;

      ddsw.row1 = ld.row1;
      ddsw.row2 = ld.row2;

      ddsw.column1 = ld.column1;
      ddsw.column2 = ld.column2;

      // formula2String is copied together with formula1String without a separate check, so a
      // missing second formula stays null.
      if (ld.formula1String != null) {
        ddsw.formula1String = ld.formula1String;
        ddsw.formula2String = ld.formula2String;
      } else {
        try {
          ddsw.formula1String = ld.formula1.parser.getFormula();

          // The second formula is optional; without it the copy has no second formula text.
          if (ld.formula2 != null)
            ddsw.formula2String = ld.formula2.parser.getFormula();
          else
            ddsw.formula2String = null;
        } catch (FormulaParseException e) {
          FormulaSettings.LOGGER.warn(
              "Cannot parse validation formula:  " + e.getMessage());
        }
      }

      // The copy is cached even after a parse warning, so the failed rendering is not retried on
      // later calls.
      cachedStyle = ddsw;

      return ddsw;
    }

    return null;
  }
}
