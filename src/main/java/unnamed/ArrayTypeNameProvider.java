/*
 * Supplies a Kotlin type name for a TypeDescriptor, chosen by kind: 0 gives kotlin.Array and any
 * other value gives kotlin.collections.ArrayList.
 */
package unnamed;

public final class ArrayTypeNameProvider extends TypeNameProvider {
    public final int kind;

    public ArrayTypeNameProvider(TypeDescriptor typeDescriptor, int i) {
        super(typeDescriptor);
        this.kind = i;
    }

    @Override
    public final String typeName() {
        switch (this.kind) {
            case 0:
                return "kotlin.Array";
            default:
                return "kotlin.collections.ArrayList";
        }
    }
}
