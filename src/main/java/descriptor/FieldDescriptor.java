package descriptor;

import java.util.Collections;
import java.util.Map;

/** Metadata about a field: its name and properties. */
public final class FieldDescriptor {

  /** The name of the field. */
  public final String name;

  /** The property values for this field, keyed by class. */
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    // Both fields must be non-null or equals throws; the same holds for hashCode.
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Equal descriptors give equal hashes since both parts come from fields compared in equals.
    int result = 31 * name.hashCode();
    result = result + properties.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return new StringBuilder()
      .append("FieldDescriptor{")
      .append("name=")
      .append(name)
      .append(", properties=")
      .append(properties.values())
      .append("}")
      .toString();
  }

  /** Creates a new field descriptor with the given name and no properties. */
  public static FieldDescriptor of(String name) {
    // The empty map is immutable, so properties of such a descriptor cannot be added later.
    return new FieldDescriptor(name, Collections.emptyMap());
  }

}
