package norterex;

public enum DialogOption {
   /** The details are shown below the message as further information. */
   dialogFutherInformation
}
