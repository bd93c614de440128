// Stand-in for the norvora framework: the common checked exception, with its message id and arguments.
package norvora.util.common;

import java.util.Arrays;

public class JDEException extends Exception {

  private static final long serialVersionUID = 1L;

  private final Message message;

  public JDEException(final int messageId, final Throwable cause, final String[] args) {
    super(cause);
    message = new Message(messageId, args == null ? new String[0] : args);
  }

  public JDEException(final int messageId, final String[] args) {
    this(messageId, null, args);
  }

  public Message getMessageObject() {
    return message;
  }

  @Override
  public String getMessage() {
    return message.toString() + (getCause() == null ? "" : ": " + getCause().getMessage());
  }

  /** The message descriptor: its id and arguments, the first of them replaceable. */
  public static class Message {
    private final int id;
    private final String[] args;

    Message(final int id, final String[] args) {
      this.id = id;
      this.args = args.length == 0 ? new String[1] : args.clone();
    }

    public String getZeroArgument() {
      return args[0];
    }

    public void setZeroArgument(final String value) {
      args[0] = value;
    }

    @Override
    public String toString() {
      return id + (args[0] == null && args.length == 1 ? "" : " " + Arrays.toString(args));
    }
  }
}
