/*
 * Holds an error code with an optional message as a value object whose equality, hash and text
 * form all use both fields.
 */
package cast.control;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorInfo {
  private final int errorCode;
  private final String message;

  public ErrorInfo(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ErrorInfo)) {
      return false;
    }
    ErrorInfo errorInfo = (ErrorInfo)other;
    if (this.errorCode != errorInfo.errorCode) {
      return false;
    }
    return Intrinsics.areEqual(this.message, errorInfo.message);
  }

  public int hashCode() {
    // Hash is errorCode * 31 plus the message hash, with a null message counting as 0; for example
    // code -12 with no message hashes to -372.
    int n2 = this.errorCode * 31;
    String string = this.message;
    int n3 = string == null ? 0 : string.hashCode();
    return n2 + n3;
  }

  public String toString() {
    return "ErrorInfo(errorCode=" + this.errorCode + ", msg=" + this.message + ")";
  }
}
