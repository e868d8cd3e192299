// The TUS server for the video upload tests: @tus/server with its file store, on 127.0.0.1.
// Usage: node tools/tus-server.mjs [port] [directory]; uploads are created (POST) and resumed at /files.
import { Server } from "@tus/server";
import { FileStore } from "@tus/file-store";

const port = Number(process.argv[2] || 1080);
const directory = process.argv[3] || "target/tus-files";
const server = new Server({ path: "/files", datastore: new FileStore({ directory }) });
server.listen(port, "127.0.0.1", () => console.log(`TUS server on http://127.0.0.1:${port}/files`));
