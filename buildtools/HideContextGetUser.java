import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Build step (run by the pom before compiling): android-all holds the framework's hidden
 * Context.getUser() returning UserHandle, which the public SDK does not show, and which clashes
 * with App.getUser(). This writes copies of Context and ContextWrapper without that one method into
 * the folder given, ahead of android-all on the compile class path; the pom deletes them after
 * compiling, so tests run on the real classes.
 */
public class HideContextGetUser {
    public static void main(String[] args) throws Exception {
        for (String name : new String[] {"android/content/Context", "android/content/ContextWrapper"}) {
            ClassReader reader = new ClassReader(ClassLoader.getSystemResourceAsStream(name + ".class"));
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                    if (method.equals("getUser") && desc.equals("()Landroid/os/UserHandle;")) {
                        return null;
                    }
                    return super.visitMethod(access, method, desc, signature, exceptions);
                }
            }, 0);
            Path out = Paths.get(args[0], name + ".class");
            Files.createDirectories(out.getParent());
            Files.write(out, writer.toByteArray());
        }
    }
}
