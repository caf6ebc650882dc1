/*
 * A marker type with no members; LogUpdatePolicy takes it as a log's status.
 */
package norterex;

interface LogStatus
{
}
