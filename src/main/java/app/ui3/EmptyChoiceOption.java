/*
 * A CustomField subtype that adds nothing and inherits all value and JSON handling unchanged.
 */
package app.ui3;

import app.db.CustomField;

public final class EmptyChoiceOption extends CustomField {
}
