package norterex;

final class LineMapping {
}
